/*
 * Holds the form's picks in data and shows one extra add cell after them while data has fewer than
 * selectMax items, so position data.size() is the add cell whenever it is shown. Cells are built
 * in code as 80 dp squares. setList and delete change data and notify RecyclerView, so the add
 * cell appears or disappears as the count crosses selectMax.
 */
package com.dralania.mokeng.app.pictureselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dralania.mokeng.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked pictures and videos of a form, then an "add" cell while fewer than selectMax are
 * picked. A tap on the add cell asks onAddPicClickListener to open the picker; a tap on a picked
 * one goes to itemClickListener.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        /** Opens the picker; only a listener that owns one (OnAddPicClickListenerImpl) does. */
        default void openPicture() {
        }
    }

    /** An item listener that previews the tapped pick unless a subclass does otherwise. */
    public interface OnPreviewItemClickListener extends OnItemClickListener {
        /**
         * The activity the preview opens from; when it is null, tapping a pick does nothing.
         */
        android.app.Activity getActivity();

        List<LocalMedia> previewData();

        @Override
        default void onItemClick(View v, int position) {
            if (getActivity() != null) com.luck.picture.lib.PictureSelector.create(getActivity())
                    .themeStyle(com.dralania.mokeng.R.style.picture_default_style).openExternalPreview(position, previewData());
        }
    }

    public interface OnAddPicClickListener {
        void onAddPicClick();

        /** The look the picker and its previews take. */
        default com.luck.picture.lib.style.PictureParameterStyle getPictureStyle() {
            // Each call returns a new style object.
            return new com.luck.picture.lib.style.PictureParameterStyle();
        }
    }

    private final Context context;
    /**
     * Never null, because setList swaps null for an empty list; a non-null list passed in is kept
     * as is, not copied.
     */
    private List<LocalMedia> data = new ArrayList<>();
    /**
     * Public, and read directly by OnAddPicClickListenerImpl when it has no maximum of its own;
     * setSelectMax does not notify, so the add cell only updates on the next refresh.
     */
    public int selectMax = 9;
    public OnItemClickListener itemClickListener;
    public OnAddPicClickListener onAddPicClickListener;

    public GridImageAdapter(Context context) {
        this.context = context;
    }

    public List<LocalMedia> getData() {
        return data;
    }

    public void setList(List<LocalMedia> list) {
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /** Removes the picked item at position from the grid. */
    public void delete(int position) {
        // Out-of-range positions are ignored, including the -1 sent by a preview broadcast without
        // a position.
        if (position < 0 || position >= data.size()) return;
        data.remove(position);
        notifyItemRemoved(position);
        // Rebinds from position to the end, counting one more than data.size() so the add cell
        // refreshes too. With 5 items, deleting 2 leaves 4 and the count is 4 + 1 - 2 = 3: items 2
        // and 3 and the add cell at 4.
        notifyItemRangeChanged(position, data.size() + 1 - position);
    }

    public int getSelectMax() {
        return selectMax;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        // A listener that also implements OnAddPicClickListener, such as
        // OnAddPicClickListenerImpl, fills both roles with this one call.
        if (listener instanceof OnAddPicClickListener) onAddPicClickListener = (OnAddPicClickListener) listener;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setOnAddPicClickListener(OnAddPicClickListener listener) {
        onAddPicClickListener = listener;
    }

    public OnAddPicClickListener getOnAddPicClickListener() {
        return onAddPicClickListener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, 3 picks give 4 cells; 9 picks give 9 cells, and the add cell is gone.
        return data.size() < selectMax ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 80 dp in pixels; density 3 gives a 240 px square.
        int size = (int) (parent.getResources().getDisplayMetrics().density * 80);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        FrameLayout cell = new FrameLayout(context);
        cell.addView(image);
        return new ViewHolder(cell, image);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.mipmap.ic_default_order_form);
            // Listeners are set on every bind because a holder is reused for other positions.
            holder.itemView.setOnClickListener(v -> {
                if (onAddPicClickListener != null) onAddPicClickListener.onAddPicClick();
            });
        } else {
            // getAvailablePath picks the path the picker says is usable for this media.
            Glide.with(context).load(data.get(position).getAvailablePath()).into(holder.image);
            holder.itemView.setOnClickListener(v -> {
                // Reads the position at tap time rather than the bound one, so after a delete the
                // tap reports the item's current index.
                if (itemClickListener != null) itemClickListener.onItemClick(v, holder.getAdapterPosition());
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView, ImageView image) {
            super(itemView);
            this.image = image;
        }
    }
}
