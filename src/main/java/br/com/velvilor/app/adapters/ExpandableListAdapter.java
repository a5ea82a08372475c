/*
 * Feeds the drawer's expandable list from a list of headers and, for each header at the same
 * index, a group made of two arrays. Group rows and child rows use the platform's simple item
 * layouts and show the header or the child's name. getChild pairs the name with its id for the
 * click handler.
 */
package br.com.velvilor.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Expandable list of the navigation drawer (categories, stores). Each group's data is a pair of
 * parallel arrays, names at index 0 and ids at index 1; a child is the pair {name, id} at one
 * index, and the row shows the name.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<String> mHeaders;
    /**
     * Indexed in parallel with mHeaders; each inner list must hold at least two arrays of the same
     * length, or getChild throws.
     */
    private List<List<String[]>> mData;

    public ExpandableListAdapter(Context context, List<String> headers, List<List<String[]>> data) {
        mContext = context;
        mHeaders = headers;
        mData = data;
    }

    @Override
    public int getGroupCount() {
        return mHeaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The names array at index 0 sets the count; for example, three names give children 0 to
        // 2, and each of them needs an id at the same index in the array at index 1.
        return mData.get(groupPosition).get(0).length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHeaders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<String[]> group = mData.get(groupPosition);
        // Builds a new two-element array on each call; for example, names[2]="Books" and
        // ids[2]="7" give {"Books", "7"}.
        return new String[]{group.get(0)[childPosition], group.get(1)[childPosition]};
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are only positions, so they change whenever the data changes, which is why hasStableIds
     * returns false.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mData.get(groupPosition).get(0)[childPosition]);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Needed for the drawer's child click listener.
        return true;
    }
}
