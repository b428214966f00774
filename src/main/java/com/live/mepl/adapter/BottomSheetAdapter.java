/*
 * Feeds a RecyclerView with DataBottomSheet rows inflated from dialog_bottom_sheet_parent, each
 * showing the content name and, when the adapter is built with isShowExtra true, an optional image
 * plus the delete and accept views. onBindViewHolder picks the item at the given position and
 * passes it to the holder's bind, which sets the text color from the static Const.isGender flag
 * and switches visibility. Taps on a row go to a listener kept in a static field.
 */
package com.live.mepl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.models.DataBottomSheet;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.ImageViewUtil;
import com.live.mepl.utils.core.Const;

import java.util.List;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.DataObjectHolder> {

    /**
     * Static, so calling setOnItemClickListener on any instance replaces the listener for every
     * instance of this class; it stays null until set, and a tap before that makes onClick throw a
     * NullPointerException.
     */
    private static CallbackClickListner myClickListener;
    private Context context;
    private List<DataBottomSheet> mListPost;
    /**
     * Fixed for the adapter's life and passed to every bind, so either all rows show the extra
     * views or none do.
     */
    private boolean isShowExtra;
    private Features features;

    public void setOnItemClickListener(CallbackClickListner clickListener) {
        BottomSheetAdapter.myClickListener = clickListener;
    }


    public BottomSheetAdapter(Context context, boolean isShowExtra, List<DataBottomSheet> mListPost) {
        this.context = context;
        this.isShowExtra = isShowExtra;
        this.mListPost = mListPost;
        features = new Features(context);
    }

    /**
     * The fragment argument is not stored and isShowExtra keeps its default false, so rows built
     * through this constructor hide the image, delete and accept views.
     */
    public BottomSheetAdapter(Context context, Fragment fragment, List<DataBottomSheet> mListPost) {
        this.context = context;
        this.mListPost = mListPost;
        features = new Features(context);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's own size parameters are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet_parent, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // No bounds check is needed because RecyclerView only asks for positions below
        // getItemCount(), which is the size of this list.
        DataBottomSheet post = mListPost.get(position);
        holder.bind(position, isShowExtra, post);

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes the caller makes appear only after the caller
        // notifies the adapter.
        return mListPost.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView dbsp_ivBlock  , bp_ivImage , bp_ivDelete  , bp_ivAccept ;
        TypefaceTextView bp_tvtAccept,bp_tvContentName ;

        private DataObjectHolder(View itemView) {
            super(itemView);
            bp_tvContentName = itemView.findViewById(R.id.bp_tvContentName);
            bp_ivImage = itemView.findViewById(R.id.bp_ivImage);
            bp_ivDelete = itemView.findViewById(R.id.bp_ivDelete);
            bp_tvtAccept = itemView.findViewById(R.id.bp_tvtAccept);
            bp_ivAccept = itemView.findViewById(R.id.bp_ivAccept);
            dbsp_ivBlock = itemView.findViewById(R.id.dbsp_ivBlock);


            // The whole row view is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while a row is being
            // removed or before a pending layout, and the listener receives that value unchanged.
            myClickListener.onItemClick(v, getAdapterPosition());
        }

        public void bind(int position, boolean isShowExtra, DataBottomSheet post) {

            String strContentName = post.getContentName();
            // Only the text color depends on the flag; the name is set the same way in both
            // branches.
            if (Const.isGender) {
                bp_tvContentName.setTextColor(ContextCompat.getColor(context,R.color.dark_grey));
                bp_tvContentName.setText(strContentName);
            } else {
                bp_tvContentName.setTextColor(ContextCompat.getColor(context, R.color.colorDefaultGrey));
                bp_tvContentName.setText(strContentName);
            }

            if (isShowExtra) {
                bp_ivImage.setVisibility(View.VISIBLE);
                bp_ivDelete.setVisibility(View.VISIBLE);
                bp_tvtAccept.setVisibility(View.VISIBLE);
                bp_ivAccept.setVisibility(View.VISIBLE);

                // A value above zero is handed to ImageViewUtil.setImageLocale; 0 or below hides
                // the image, so a row whose content image is 0 ends with bp_ivImage GONE even
                // though it was just made visible.
                int newImage = post.getContentImage();
                if (newImage > 0) {
                    new ImageViewUtil().setImageLocale(newImage,bp_ivImage);
                    bp_ivImage.setVisibility(View.VISIBLE);

                } else {
                    bp_ivImage.setVisibility(View.GONE);
                }


            } else {
                bp_ivImage.setVisibility(View.GONE);
                bp_ivDelete.setVisibility(View.GONE);
                bp_tvtAccept.setVisibility(View.GONE);
                bp_ivAccept.setVisibility(View.GONE);
                // dbsp_ivBlock is changed only here; the isShowExtra branch leaves it as the
                // layout inflated it.
                dbsp_ivBlock.setVisibility(View.GONE);

            }

        }

    }

}
