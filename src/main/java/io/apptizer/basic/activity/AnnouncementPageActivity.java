package io.apptizer.basic.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the home, cart and order tasks open with their extras; what it shows is not part of this app's sources.
 */
public class AnnouncementPageActivity extends AppCompatActivity {
}
