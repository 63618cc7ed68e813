/*
 * Shows a list of ListItem entries, each as a row with a name and an icon loaded by Glide, and
 * opens the entry's link with a VIEW intent when the row's inner app layout is tapped.
 * onCreateViewHolder inflates s_second_splash_list_item into a SecondSplashViewHolder, which sets
 * up the click listener once. onBindViewHolder passes the holder to bindItem, which only sets the
 * text and the icon. A toast replaces the crash when no app handles the link.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import model.ListItem;

import java.util.ArrayList;

import learning.voicerecording.apps.R;

public class SecondSplashAdapter extends RecyclerView.Adapter
{
    /**
     * Holds the most recently inflated row; each inflation overwrites it.
     */
    View inflatedView;
    Context context;
    LayoutInflater inflater;
    ArrayList<ListItem> items = new ArrayList<>();
    private int screenWidth;

    public SecondSplashAdapter(Context context, ArrayList<ListItem> items)
    {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void bindItem(SecondSplashViewHolder holder, final int position)
   {
        holder.nameText.setText(this.items.get(position).getName());
       // The icon is decoded as a bitmap and center-cropped, with the launcher icon as
       // placeholder.
       Glide.with(this.context).asBitmap().load(this.items.get(position).getIcon()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into(holder.logo);

    }

    public SecondSplashViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        this.inflatedView = this.inflater.inflate(R.layout.s_second_splash_list_item, parent, false);
        return new SecondSplashViewHolder(this.inflatedView);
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
        // The cast holds because onCreateViewHolder only creates SecondSplashViewHolder rows.
        bindItem((SecondSplashViewHolder)holder, position);
    }

    class SecondSplashViewHolder extends RecyclerView.ViewHolder
    {
        FrameLayout card;
        TextView nameText;
        ImageView logo;
        LinearLayout appLayout;

        public SecondSplashViewHolder(View view)
        {
            super(view);
            // Each new holder stores the current display width in pixels in the adapter's field.
            SecondSplashAdapter.this.screenWidth = SecondSplashAdapter.this.context.getResources().getDisplayMetrics().widthPixels;

            this.card = ((FrameLayout)view.findViewById(R.id.cv_main));
            // Full row width and height fitted to content, overriding the layout file.
            this.card.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            this.nameText = ((TextView)view.findViewById(R.id.txtName));
            // A TextView runs a marquee only while it is selected, which matters when the layout
            // ellipsizes the name with a marquee.
            this.nameText.setSelected(true);
            this.logo = ((ImageView)view.findViewById(R.id.imgLogo));
            this.appLayout = ((LinearLayout)view.findViewById(R.id.cvApp));

            // Only the inner app layout reacts to taps, not the whole card.
            this.appLayout.setOnClickListener(new View.OnClickListener()
            {
                        public void onClick(View clickedView)
                        {
                            try
                            {
                                // The position is read at tap time because this listener is set
                                // once per holder, while the holder is rebound to different
                                // entries.
                                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(SecondSplashAdapter.this.items.get(SecondSplashViewHolder.this.getAdapterPosition()).getLink()));
                                context.startActivity(i);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                // ActivityNotFoundException means no installed app handles the
                                // link's URI.
                                Toast.makeText(SecondSplashAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                            }
                        }
            });
           }

    }
}
