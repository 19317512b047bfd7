/*
 * Fills a strip with emoji images; a tap adds a new StickerView showing that emoji to the sticker
 * layout, clears the FramesActivity's savedFile and hides the strip. The sticker's picture is set
 * through StickerView's static imageView, so the sticker must be constructed first and its image
 * set before any other StickerView is made.
 */
package my.car.photo.frames;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * The emoji strip: a tap adds a sticker of that emoji to the picture area and hides the strip.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {
    private final Context context;
    private final List<EmojiItem> emojiItems;
    /**
     * The strip this adapter fills; every pick hides it again.
     */
    private final RecyclerView list;
    private final RelativeLayout stickerLayout;

    public EmojiAdapter(Context context, List<EmojiItem> emojiItems, RecyclerView list,
            RelativeLayout stickerLayout) {
        this.context = context;
        this.emojiItems = emojiItems;
        this.list = list;
        this.stickerLayout = stickerLayout;
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_item, parent, false);
        return new EmojiHolder(v);
    }

    @Override
    public void onBindViewHolder(EmojiHolder holder, final int position) {
        holder.imageView.setImageResource(emojiItems.get(position).getDrawableId());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerView stickerView = new StickerView(context);
                // The constructor has just pointed the static field at this sticker's ImageView,
                // so this sets the new sticker's picture; done in the other order it would change
                // the sticker made before.
                StickerView.imageView.setImageResource(emojiItems.get(position).getDrawableId());
                stickerLayout.addView(stickerView);
                ((FramesActivity) context).savedFile = null;
                list.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return emojiItems.size();
    }

    public static class EmojiHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public EmojiHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.effectitem);
        }
    }
}
