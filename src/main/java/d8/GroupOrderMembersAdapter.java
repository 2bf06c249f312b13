package d8;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.apptizer.basic.util.helper.dao.GroupOrderMember;
import io.apptizer.clermont.pkg40A2AC3VY462A.R;

import java.util.ArrayList;

/**
 * Lists the names of a group order's members. It holds the caller's list, so members added to
 * that list show after notifyDataSetChanged.
 */
public class GroupOrderMembersAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<GroupOrderMember> members;

    public GroupOrderMembersAdapter(Context context, ArrayList<GroupOrderMember> members, View root) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.group_order_member_row, parent, false);
        ((TextView) row.findViewById(R.id.groupOrderMemberName)).setText(members.get(position).getName());
        return row;
    }
}
