/*
 * Shows a list of ListItem entries, each as a row with a name and an icon loaded by Glide, and
 * opens the entry's link with a VIEW intent when the row's inner app layout is tapped.
 * onCreateViewHolder inflates s_exit_list_item into an ExitViewHolder, which sets up the click
 * listener once. onBindViewHolder passes that holder to bindItem, which only fills in the text and
 * the icon. If no installed app can handle the link, a toast is shown instead.
 */
package app.listing;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

public class ExitListAdapter extends RecyclerView.Adapter
{
    /**
     * Holds the most recently inflated row; each new inflation overwrites it.
     */
    View inflatedView;
    Context context;
    LayoutInflater inflater;
    ArrayList<ListItem> items = new ArrayList<>();
    private int screenWidth;


    public ExitListAdapter(Context context, ArrayList<ListItem> items)
    {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void bindItem(ExitViewHolder holder, final int position)
    {
        holder.nameText.setText(this.items.get(position).getName());
        // The icon is decoded as a bitmap and center-cropped, with the launcher icon as
        // placeholder.
        Glide.with(this.context).asBitmap().load(this.items.get(position).getIcon()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into(holder.logo);

    }

    public ExitViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        this.inflatedView = this.inflater.inflate(R.layout.s_exit_list_item, parent, false);
        return new ExitViewHolder(this.inflatedView);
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
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only creates ExitViewHolder rows.
        bindItem((ExitViewHolder)holder, position);
    }

    class ExitViewHolder extends RecyclerView.ViewHolder
    {
        FrameLayout card;
        TextView nameText;
        ImageView logo;
        LinearLayout appLayout;

        public ExitViewHolder(View view)
        {
            super(view);
            // Each new holder stores the current display width in pixels in the adapter's field.
            ExitListAdapter.this.screenWidth = ExitListAdapter.this.context.getResources().getDisplayMetrics().widthPixels;

            this.card = ((FrameLayout)view.findViewById(R.id.cv_main));
            // The card spans the row's width and wraps its height, whatever the layout file says.
            this.card.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            this.nameText = ((TextView)view.findViewById(R.id.txtName));
            // A TextView runs a marquee only while it is selected, so this matters when the layout
            // ellipsizes the name with a marquee.
            this.nameText.setSelected(true);
            this.logo = ((ImageView)view.findViewById(R.id.imgLogo));
            this.appLayout = ((LinearLayout)view.findViewById(R.id.cvApp));

            this.appLayout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View clickedView)
                {
                    try
                    {
                        // The position is read at tap time rather than bind time, because this
                        // listener is set once per holder and the holder is rebound to other
                        // entries as the list scrolls.
                        Intent i = new Intent("android.intent.action.VIEW", Uri.parse(ExitListAdapter.this.items.get(ExitViewHolder.this.getAdapterPosition()).getLink()));
                        context.startActivity(i);
                    }

                    catch ( ActivityNotFoundException e)
                    {
                        // ActivityNotFoundException means no installed app handles the link's URI.
                        Toast.makeText(ExitListAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }



}
