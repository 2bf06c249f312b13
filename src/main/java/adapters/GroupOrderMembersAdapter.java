/*
 * Binds each member to a group_order_member_row through ItemListAdapter, which keeps the given
 * list itself and reads it on each getCount and getView.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.apptizer.basic.util.helper.dao.GroupOrderMember;
import io.apptizer.clermont.app.R;

import java.util.ArrayList;

/**
 * Lists the names of a group order's members. It holds the caller's list, so members added to
 * that list show after notifyDataSetChanged.
 */
public class GroupOrderMembersAdapter extends ItemListAdapter<GroupOrderMember> {

    public GroupOrderMembersAdapter(Context context, ArrayList<GroupOrderMember> members, View root) {
        super(context, members, R.layout.group_order_member_row);
    }

    /**
     * Only the name is shown, and it is rewritten on every bind so a reused row shows the current
     * member.
     */
    @Override
    protected void bindRow(View row, GroupOrderMember member) {
        ((TextView) row.findViewById(R.id.groupOrderMemberName)).setText(member.getName());
    }
}
