/*
 * Shows ChatMessage objects as chat bubbles and keeps its own message list beside the one held by
 * ArrayAdapter. add writes to both lists and stamps each message with its position, while getItem
 * and removeItem use only the adapter's own list. getView picks the bubble background and
 * alignment from whether the message came from the user.
 */
package com.belnerix.morneau;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {
    /**
     * Holds the wrapper of the row most recently bound in getView; it is reassigned on every call.
     */
    private LinearLayout wrapper;

    private List<ChatMessage> messages = new ArrayList<ChatMessage>();

    public ChatArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public void add(ChatMessage object) {
        messages.add(object);
        // The index is the size minus one after appending, so the first message gets 0 and the
        // second gets 1.
        object.setIndex(messages.size() - 1);
        super.add(object);
    }

    public int getCountr() {
        return this.messages.size();
    }

    @Override
    public ChatMessage getItem(int index) {
        return this.messages.get(index);
    }

    /**
     * An index of -1 returns null and removes nothing. Any other index removes only from the
     * adapter's own list, so later messages shift down while their stamped indexes stay as set in
     * add.
     */
    public ChatMessage removeItem(int index) {
        if(index == -1) {
            return null;
        } else {
            return this.messages.remove(index);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.rowlayout_chat, parent, false);
        }

        wrapper = (LinearLayout) row.findViewById(R.id.chat_wrapper);

        ChatMessage coment = getItem(position);

        TextView chatText = (TextView) row.findViewById(R.id.chat_message);
        chatText.setText(coment.getMessageText());
        chatText.setBackgroundResource(coment.isFromUser() ? R.drawable.right : R.drawable.left);
        TextView chatBelowText = (TextView) row.findViewById(R.id.chat_message_below);
        // The line below the bubble, in the form "sender @ time", appears only when both the
        // sender name and the date are present.
        if(coment.getSenderName() == null || coment.getDateTime() == null) {
            chatBelowText.setVisibility(View.GONE);
        } else {
            chatBelowText.setVisibility(View.VISIBLE);
            chatBelowText.setText(coment.getSenderName() + " @ " + coment.getDateTime());
        }
        wrapper.setGravity(coment.isFromUser() ? Gravity.LEFT : Gravity.RIGHT);

        return row;
    }
}
