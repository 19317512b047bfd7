/*
 * Fills the strip from thumbItems; a tap at position p sets frameImage to frameItems.get(p),
 * clears the FramesActivity's savedFile and hides the strip. The two lists are matched by index,
 * so frameItems must hold at least as many entries as thumbItems, or a tap past its end throws
 * IndexOutOfBoundsException.
 */
package my.car.photo.frames;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The frame strip: shows the thumbnails, and a tap puts the frame at the same position over the
 * picture and hides the strip.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ThumbHolder> {
    /**
     * Small pictures shown in the strip; their count is the item count.
     */
    private final List<ThumbItem> thumbItems;
    private final ImageView frameImage;
    private final RecyclerView list;
    /**
     * Full-size frames matched to thumbItems by index.
     */
    private final List<FrameItem> frameItems;

    public FrameAdapter(List<ThumbItem> thumbItems, ImageView frameImage, RecyclerView list,
            List<FrameItem> frameItems) {
        this.thumbItems = thumbItems;
        this.frameImage = frameImage;
        this.list = list;
        this.frameItems = frameItems;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_item, parent, false);
        return new ThumbHolder(v);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, final int position) {
        holder.imageView.setImageResource(thumbItems.get(position).getDrawableId());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail only shows; the drawable put over the picture comes from the other
                // list at the same index.
                frameImage.setImageResource(frameItems.get(position).getDrawableId());
                ((FramesActivity) v.getContext()).savedFile = null;
                list.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbItems.size();
    }

    public static class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ThumbHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.effectitem);
        }
    }
}
