/*
 * Backs a multiple-choice expandable list in which each header in mHeaders is a key into a map of
 * TagInfo lists. Every child row is a checkable text view that mirrors that entry's check flag.
 * The adapter only reads the flags; the list's click listener changes them and must then refresh
 * the views. getSelectedTags collects the checked entries by walking the headers in their list
 * order.
 */
package br.com.velvilor.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.TagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of the entries that can be tagged in a comment, grouped under headers (the
 * offer, the user's friends). Each entry shows its checked flag; getSelectedTags returns the
 * checked entries of all groups.
 */
public class TagListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<String> mHeaders;
    /**
     * Keyed by the header strings; every header must have a list here, because a missing key
     * yields null and the counting and lookup methods would then throw.
     */
    private HashMap<String, List<TagInfo>> mData;

    public TagListAdapter(Context context, List<String> headers, HashMap<String, List<TagInfo>> data) {
        mContext = context;
        mHeaders = headers;
        mData = data;
    }

    /**
     * The checked entries, in group order.
     */
    public List<TagInfo> getSelectedTags() {
        List<TagInfo> selected = new ArrayList<>();
        // Walking mHeaders rather than the map keeps the group order, which a HashMap does not;
        // the same tag in two groups is added twice.
        for (String header : mHeaders) {
            for (TagInfo tag : mData.get(header)) {
                if (tag.isCheck()) {
                    selected.add(tag);
                }
            }
        }
        return selected;
    }

    @Override
    public int getGroupCount() {
        return mHeaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Two lookups per call: from the position to its header, then from the header to its list.
        return mData.get(mHeaders.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHeaders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(mHeaders.get(groupPosition)).get(childPosition);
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
     * Ids are positions, not tied to the entries, so they are not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_tag_list_header, parent, false);
        }
        TextView header = (TextView) convertView.findViewById(R.id.tag_list_header);
        header.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        TagInfo tag = (TagInfo) getChild(groupPosition, childPosition);
        CheckedTextView item = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        item.setText(tag.getName());
        // The checked state is set from the model on every bind, so a recycled row never keeps a
        // previous entry's tick.
        item.setChecked(tag.isCheck());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Needed for the list's child click listener, which toggles the checked flag.
        return true;
    }
}
