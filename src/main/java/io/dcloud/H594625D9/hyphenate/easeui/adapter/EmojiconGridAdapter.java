/*
 * Shows emoji entries as grid cells, with the cell layout chosen from the expression kind given at
 * construction. getView reuses a passed-in view or inflates that layout, fills the name label when
 * the layout has one, and picks the image from a delete marker, a drawable resource or a path
 * loaded with Glide.
 */
package io.dcloud.H594625D9.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.hyphenate.easeui.domain.EaseEmojicon;

import java.util.List;

public class EmojiconGridAdapter extends ArrayAdapter<EaseEmojicon> {

    private EaseEmojicon.Type emojiconType;

    public EmojiconGridAdapter(Context context, int textViewResourceId, List<EaseEmojicon> objects, EaseEmojicon.Type emojiconTYpe) {
        super(context, textViewResourceId, objects);
        this.emojiconType = emojiconTYpe;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The layout depends only on emojiconType, so every recycled view already has the
            // layout this adapter inflates.
            if (emojiconType == EaseEmojicon.Type.BIG_EXPRESSION) {
                view = View.inflate(getContext(), R.layout.ease_row_big_expression, null);
            } else {
                view = View.inflate(getContext(), R.layout.ease_row_expression, null);
            }
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_expression);
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        EaseEmojicon emojicon = getItem(position);
        // The label may be missing from the inflated layout, hence the null check on the view.
        if (textView != null && emojicon.getName() != null) {
            textView.setText(emojicon.getName());
        }

        if ("em_delete_delete_expression".equals(emojicon.getEmojiText())) {
            imageView.setImageResource(R.drawable.ease_delete_expression);
        } else {
            // An icon id of 0 means no bundled drawable; a path is then loaded asynchronously,
            // showing the default expression image until it arrives.
            if (emojicon.getIcon() != 0) {
                imageView.setImageResource(emojicon.getIcon());
            } else if (emojicon.getIconPath() != null) {
                Glide.with(getContext()).load(emojicon.getIconPath()).apply(RequestOptions.placeholderOf(R.drawable.ease_default_expression)).into(imageView);
            }
        }
        return view;
    }
}
