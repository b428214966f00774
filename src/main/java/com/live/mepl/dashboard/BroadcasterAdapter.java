/*
 * Shows each ParamLogin from the caller's list as a card in a RecyclerView, and turns taps on the
 * card and its icons into actions. The adapter keeps the caller's list by reference, so
 * getItemCount and every bind read that list directly. Binding builds a display name from the
 * first name, last name and id, fills the tag line, and picks an online or offline status icon. It
 * loads the profile image through Picasso. A tap on the card goes to the CallbackClickListner, the
 * more icon opens UserDetailActivity for that entry, and the abuse icon shows a DialogMessage.
 */
package com.live.mepl.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.userDetail.UserDetailActivity;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Enums;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BroadcasterAdapter extends RecyclerView.Adapter<BroadcasterAdapter.BroadcasterAdapterViewHolder> {

    private List<ParamLogin> mListBroadcaster;
    /**
     * Cast to Activity in onCreateViewHolder, so the adapter must be built with an Activity
     * context.
     */
    private Context mContext;
    /**
     * Set again on every holder creation, from the screen width at that moment.
     */
    float adjustWidth;
    CallbackClickListner callbackClickListner;
    /**
     * Read only at bind time, so changing it affects cards bound afterwards; a card already on
     * screen keeps its listener until it is bound again.
     */
    public boolean isEnableClick = true;

    public BroadcasterAdapter(CallbackClickListner callbackClickListner, List<ParamLogin> mListBroadcaster, Context mContext) {
        this.callbackClickListner = callbackClickListner;
        this.mListBroadcaster = mListBroadcaster;
        this.mContext = mContext;
    }

    @Override
    public BroadcasterAdapter.BroadcasterAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_broadcaster, parent, false);
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Half the screen width, minus two 4sdp margins and one 8sdp gap. The halving is integer
        // division, so a 1081 px width gives 540. With 4sdp as 10 px and 8sdp as 20 px, that
        // yields 540 - 20 - 20 = 500 px.
        adjustWidth = (width / 2) - mContext.getResources().getDimension(com.intuit.sdp.R.dimen._4sdp) * 2 - mContext.getResources().getDimension(com.intuit.sdp.R.dimen._8sdp);
        return new BroadcasterAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BroadcasterAdapter.BroadcasterAdapterViewHolder holder, final int position) {
        final ParamLogin paramLogin = mListBroadcaster.get(position);
        // Holders are recycled, so the else branch must clear the listener; without it, a reused
        // card would keep a click listener from an earlier bind.
        if (isEnableClick) {
            holder.adb_cvBroadcaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the card view and the position this holder was bound with.
                    callbackClickListner.onItemClick(holder.adb_cvBroadcaster, position);
                }
            });
        } else {
            holder.adb_cvBroadcaster.setOnClickListener(null);
        }
        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                // The entry itself travels as an extra, so ParamLogin has to be a type an Intent
                // can carry (Serializable or Parcelable).
                intent.putExtra(Enums.INTENT_KEY.BroadCasterList.toString(), mListBroadcaster.get(position));
                intent.putExtra(Enums.INTENT_KEY.listPosition.toString(), position);
                mContext.startActivity(intent);
            }
        });
        holder.ivAbuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = mContext.getResources().getString(R.string.strReportAbuseTitle);
                String content = mContext.getResources().getString(R.string.strReportAbuse);
                // No button text and no callback are passed, so the confirm button reads OK and
                // only closes the dialog; the false flag makes the dialog non-cancellable.
                new DialogMessage(mContext, false, DialogMessage.SUBSCRIPTION_TYPE).showDialog(title, content, null, null, null);
            }
        });
        String id = paramLogin.getId();
        String firstName = paramLogin.getFirstName();
        String lastName = paramLogin.getLastName();

        // Falls back to the id when no first name is set; a first name equal to the id is replaced by the last name
        String name = "" + id;
        Features features = new Features(mContext);
        if (features.isValidString(firstName)) {
            name = firstName;
        }
        // Worked cases: id "42", first "Ann", last "Lee" gives "Ann Lee"; id "42", no first name,
        // last "Lee" gives "Lee"; with neither name the card shows "42".
        if (features.isValidString(lastName)) {
            if (name.equalsIgnoreCase(id)) {
                name = lastName;
            } else {
                name = name + " " + lastName;
            }
        }
        holder.adb_tvName.setText(name);
        if (features.isValidString(paramLogin.getTagLine())) {
            holder.adb_tvTagLine.setText(paramLogin.getTagLine());
        } else {
            // Cleared explicitly so a recycled card does not keep the previous entry's tag line.
            holder.adb_tvTagLine.setText("");
        }
        if (paramLogin.isOnline()) {
            holder.ab_ivStatus.setImageResource(R.drawable.status_online);
        } else {
            holder.ab_ivStatus.setImageResource(R.drawable.status_offline);
        }
        // Both policies skip Picasso's caches, so each bind requests the image again; the
        // placeholder shows until it arrives.
        Picasso.get().load(paramLogin.getImageUrl()).
                networkPolicy(NetworkPolicy.NO_CACHE).
                memoryPolicy(MemoryPolicy.NO_CACHE).
                placeholder(R.drawable.img_profile_placeholder).
                into(holder.adb_ivProfile);
    }

    @Override
    public int getItemCount() {
        return mListBroadcaster.size();
    }

    /**
     * Looks up the card's views once per holder. The fields assume the view types declared in
     * adapter_broadcaster.
     */
    public class BroadcasterAdapterViewHolder extends RecyclerView.ViewHolder {

        CardView adb_cvBroadcaster;
        TypefaceTextView adb_tvName, adb_tvTagLine;
        ImageView ivMore, ivAbuse, ab_ivStatus;
        ImageView adb_ivProfile;

        public BroadcasterAdapterViewHolder(View view) {
            super(view);
            adb_cvBroadcaster = view.findViewById(R.id.adb_cvBroadcaster);
            adb_tvName = view.findViewById(R.id.adb_tvName);
            adb_tvTagLine = view.findViewById(R.id.adb_tvTagLine);
            ivMore = view.findViewById(R.id.ivMore);
            ivAbuse = view.findViewById(R.id.ivAbuse);
            ab_ivStatus = view.findViewById(R.id.ab_ivStatus);
            adb_ivProfile = view.findViewById(R.id.adb_ivProfile);

            // Only the name view gets a typeface set here.
            adb_tvName.setTypeface(MeplLiveApp.tfRegular);

        }
    }
}
