/*
 * Click callback that receives the selected TagInfo.
 */
package br.com.velvilor.app.listeners;

import br.com.velvilor.app.models.TagInfo;

public interface OnItemClickListener {
    void onItemClick(TagInfo tag);
}
