/*
 * Binds room chat messages into rows through DataObjectHolder.bind. On each call, bind sets every
 * varying property of the row (name visibility and colour, message colour, gift image), so
 * recycled rows carry nothing over. The message type string picks the colours. Only the message
 * text reports taps, passing the view and the row position to the optional listener.
 */
package com.live.mepl.adapter.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.models.chat.DataChat;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Chat lines of the live room: sender's first name (hidden for notices and gifts) and message.
 * The broadcaster's name is amber, a guest's grey, others' in their plan colour (colorcode); gift
 * lines are pink with the gift image.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.DataObjectHolder> {

    private CallbackClickListner myClickListener;
    private Context context;
    private List<DataChat> mListChat;

    public ChatAdapter(Context context, List<DataChat> mListChat) {
        this.context = context;
        this.mListChat = mListChat;
    }

    public void setOnItemClickListener(CallbackClickListner clickListener) {
        this.myClickListener = clickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_chat, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.bind(mListChat.get(position));
    }

    @Override
    public int getItemCount() {
        return mListChat.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TypefaceTextView adc_tvName, adc_tvMessage;
        ImageView adc_ivGift;

        private DataObjectHolder(View itemView) {
            super(itemView);
            adc_tvName = itemView.findViewById(R.id.adc_tvName);
            adc_tvMessage = itemView.findViewById(R.id.adc_tvMessage);
            adc_ivGift = itemView.findViewById(R.id.adc_ivGift);
            // Only the message is clickable; taps on the name and the gift image are not reported.
            adc_tvMessage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (myClickListener != null) {
                myClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        void bind(DataChat chat) {
            String type = chat.getType();
            // The type is compared by calling equals on the literal, so a null type is treated
            // like an ordinary user line.
            boolean isGift = "TypeGift".equals(type);

            // Visibility depends on an empty or null first name, not on the type.
            adc_tvName.setVisibility(TextUtils.isEmpty(chat.getFirstName()) ? View.GONE : View.VISIBLE);
            adc_tvName.setText(chat.getFirstName());
            if ("TypeBroadcaster".equals(type)) {
                adc_tvName.setTextColor(ContextCompat.getColor(context, R.color.live_on));
            } else if ("TypeGuest".equals(type)) {
                adc_tvName.setTextColor(ContextCompat.getColor(context, R.color.live_off));
            } else {
                // This default stays when parsing fails.
                int color = ContextCompat.getColor(context, R.color.live_text);
                try {
                    // parseColor takes forms such as "#RRGGBB", so "#FF5722" gives an opaque
                    // orange. A missing or unrecognised code throws, and the default colour is
                    // kept.
                    color = Color.parseColor(chat.getColorcode());
                } catch (Exception e) {
                    // no or bad colour code: default colour
                }
                adc_tvName.setTextColor(color);
            }

            adc_tvMessage.setText(chat.getMessage());
            // Set on every bind, not only for gifts, so a recycled gift row returns to the normal
            // text colour.
            adc_tvMessage.setTextColor(ContextCompat.getColor(context, isGift ? R.color.live_bt_gift : R.color.live_text));

            // A gift without an image URL shows no image.
            if (isGift && !TextUtils.isEmpty(chat.getUrl())) {
                adc_ivGift.setVisibility(View.VISIBLE);
                // Picasso loads the image asynchronously into the view after bind returns.
                Picasso.get().load(chat.getUrl()).into(adc_ivGift);
            } else {
                // Hidden for every non-gift row so a recycled row does not keep an earlier gift
                // image.
                adc_ivGift.setVisibility(View.GONE);
            }
        }
    }
}
