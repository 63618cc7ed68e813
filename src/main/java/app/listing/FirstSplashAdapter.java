/*
 * Shows a list of ListItem entries, each as a card with a name and an icon loaded by Glide, and
 * opens the entry's link with a VIEW intent when the card is tapped. onCreateViewHolder inflates
 * s_first_splash_list_item into a FirstSplashViewHolder, which sets up the click listener once.
 * bindItem only fills in the text and the icon. If no app can handle the link, a toast is shown
 * instead.
 */
package app.listing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import model.ListItem;

import java.util.ArrayList;

import learning.voicerecording.apps.R;

public class FirstSplashAdapter extends RecyclerView.Adapter
{
    Context context;
    LayoutInflater inflater;
    ArrayList<ListItem> items = new ArrayList<>();
    private int screenWidth;
    /**
     * Holds the most recently inflated row; each inflation overwrites it.
     */
    View inflatedView;


    public FirstSplashAdapter(Context context, ArrayList<ListItem> items)
    {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void bindItem(FirstSplashViewHolder holder, final int position)
    {
        holder.nameText.setText(this.items.get(position).getName());


       // The icon is decoded as a bitmap and center-cropped, with the launcher icon as
       // placeholder.
       Glide.with(this.context).asBitmap().load(this.items.get(position).getIcon()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into(holder.logo);
    }

    public FirstSplashViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        this.inflatedView = this.inflater.inflate(R.layout.s_first_splash_list_item, parent, false);
        return new FirstSplashViewHolder(this.inflatedView);
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only creates FirstSplashViewHolder rows.
        bindItem((FirstSplashViewHolder)holder, position);
    }

    class FirstSplashViewHolder extends RecyclerView.ViewHolder
    {
        FrameLayout card;
        TextView nameText;
        ImageView logo;

        public FirstSplashViewHolder(View view)
        {
            super(view);
            // Each new holder stores the current display width in pixels in the adapter's field.
            FirstSplashAdapter.this.screenWidth = FirstSplashAdapter.this.context.getResources().getDisplayMetrics().widthPixels;
            this.card = ((FrameLayout)view.findViewById(R.id.cv_main));
            // The card spans the row's width and wraps its height, whatever the layout file sets.
            this.card.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            this.nameText = ((TextView)view.findViewById(R.id.txtName));

            // A TextView runs a marquee only while it is selected, which matters when the layout
            // ellipsizes the name with a marquee.
            this.nameText.setSelected(true);
            this.logo = ((ImageView)view.findViewById(R.id.imgLogo));

            // The listener is on the whole card, so a tap anywhere in the row opens the link.
            this.card.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View clickedView)
                {
                    try
                    {
                        // The position is read at tap time because the holder, and this listener
                        // with it, is reused for other entries.
                        Intent i = new Intent("android.intent.action.VIEW", Uri.parse(FirstSplashAdapter.this.items.get(FirstSplashViewHolder.this.getAdapterPosition()).getLink()));
                        context.startActivity(i);
                    }
                    catch (ActivityNotFoundException e)
                    {
                          // ActivityNotFoundException means no installed app handles the link's
                          // URI.
                          Toast.makeText(FirstSplashAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
