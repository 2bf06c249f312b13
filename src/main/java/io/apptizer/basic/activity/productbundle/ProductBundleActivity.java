package io.apptizer.basic.activity.productbundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the home screen opens with a bundle's extras; what it shows is not part of this app's sources.
 */
public class ProductBundleActivity extends AppCompatActivity {
}
