/*
 * Lets a signed-in user build a named member list for a group order, then start or reset the
 * order. The list lives in the members field, and each change is stored through GroupOrderHelper.
 * onCreateView rebuilds members from the stored GroupOrderInfo, creates the adapter over that same
 * list and wires the add, start and stop buttons. The listeners change members and call
 * notifyDataSetChanged on the adapter. With no user token the sign-in screen is opened, but the
 * view is still built.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import adapters.GroupOrderMembersAdapter;

import util.AppUtils;

import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.activity.SignInActivity;
import io.apptizer.basic.util.helper.GroupOrderHelper;
import io.apptizer.basic.util.helper.dao.GroupOrderInfo;
import io.apptizer.basic.util.helper.dao.GroupOrderMember;
import io.apptizer.clermont.app.R;

import java.util.ArrayList;

public class GroupOrderingFragment extends Fragment{
    LinearLayout emptyView;
    /**
     * The adapter is built over this same list object, so members is always changed in place and
     * never replaced.
     */
    ArrayList<GroupOrderMember> members = new ArrayList<GroupOrderMember>();
    GroupOrderMembersAdapter membersAdapter;
    String userToken;
    LinearLayout memberListArea;

    public static GroupOrderingFragment newInstance() {
        return new GroupOrderingFragment();
    }

    /**
     * The extra names group ordering as the sign-in target.
     */
    private void openSignIn() {
        Intent signInIntent = new Intent(getActivity(), SignInActivity.class);
        signInIntent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", AppUtils.SignInTarget.GROUP_ORDERING.toString());
        startActivity(signInIntent);
    }

    private void showMemberList() {
        memberListArea.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        memberListArea.setVisibility(View.GONE);

    }

    public View.OnClickListener createAddMemberListener(final View root) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText newMemberEditText = (EditText) root.findViewById(R.id.newMemberEditText);
                String newMemberName = newMemberEditText.getText().toString();
                // Blank or whitespace-only names are refused with a toast; accepted names are
                // stored as typed, untrimmed.
                if (newMemberName.trim().isEmpty()) {
                    AppUtils.showToast(getString(R.string.group_ordering_screen_empty_member_name), getActivity());
                } else {
                    // The first member added switches the screen from the empty view to the member
                    // list.
                    if(members.isEmpty()) {
                        showMemberList();
                    }
                    // The member goes both to the local list and to the stored order. No duplicate
                    // check is made, so the same name can be added twice.
                    members.add(new GroupOrderMember(newMemberName));
                    GroupOrderHelper.addMember(getActivity(), newMemberName);
                    membersAdapter.notifyDataSetChanged();
                    newMemberEditText.setText("");
                }
            }
        };
    }

    public View.OnClickListener createStartOrderListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least two members are needed. For example, one member gives the empty-members
                // caption toast and no order starts.
                if (members.size() >= 2) {
                    GroupOrderHelper.activateOrder(getActivity());
                    AppUtils.showToast(getString(R.string.group_ordering_screen_start_order_toast), getActivity());
                    Intent mainActivityIntent = new Intent(getActivity(), MainActivity.class);
                    startActivity(mainActivityIntent);
                } else {
                    AppUtils.showToast(getString(R.string.group_ordering_screen_empty_members_view_caption), getActivity());
                }
            }
        };
    }

    public View.OnClickListener createResetOrderListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the stored order, empties the list, shows the empty view and swaps the
                // clicked stop button back for the start button. The start button is found through
                // getView().
                GroupOrderHelper.resetGroupOrder(getActivity());
                members.clear();
                membersAdapter.notifyDataSetChanged();
                showEmptyView();
                v.setVisibility(View.GONE);
                getView().findViewById(R.id.startGroupOrderButton).setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("GroupOrderingFragment", "OnCreateView GroupOrderingFragment");
        final View root = inflater.inflate(R.layout.group_ordering_fragment_main, container, false);
        userToken = AppUtils.getUserToken(getActivity());

        // An empty token opens the sign-in screen; the rest of the view is still set up below.
        if (userToken.isEmpty())
            openSignIn();

        final Button addMemberButton = (Button) root.findViewById(R.id.addOrderGroupMemberButton);
        final Button startOrderButton = (Button) root.findViewById(R.id.startGroupOrderButton);
        final Button stopOrderButton = (Button) root.findViewById(R.id.stopGroupOrderButton);
        ListView memberList = (ListView) root.findViewById(R.id.groupOrderMemberList);
        emptyView = (LinearLayout) root.findViewById(R.id.groupOrderMemberEmptyView);
        memberListArea = (LinearLayout) root.findViewById(R.id.groupOrderMemberListArea);

        // A view made again starts from the stored members, not on top of the last view's list.
        members.clear();
        GroupOrderInfo groupOrderInfo = GroupOrderHelper.getGroupOrderInfo(getActivity());
        // A missing stored order, or one with no members, shows the empty view.
        if (groupOrderInfo == null || groupOrderInfo.getMembers().isEmpty()) {
            showEmptyView();
        } else {
            for(GroupOrderMember member: groupOrderInfo.getMembers()) {
                // New GroupOrderMember objects are made from the stored names.
                members.add(new GroupOrderMember(member.getName()));
            }
            showMemberList();
            // A started order shows the stop button in place of the start button.
            if (groupOrderInfo.isActive()) {
                stopOrderButton.setVisibility(View.VISIBLE);
                startOrderButton.setVisibility(View.GONE);
            }
        }

        membersAdapter = new GroupOrderMembersAdapter(getActivity(), members, root);
        memberList.setAdapter(membersAdapter);
        addMemberButton.setOnClickListener(createAddMemberListener(root));
        stopOrderButton.setOnClickListener(createResetOrderListener());
        startOrderButton.setOnClickListener(createStartOrderListener());
        return root;
    }
}
