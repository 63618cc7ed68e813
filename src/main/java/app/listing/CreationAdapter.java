/*
 * Shows the saved recordings as a list with one row per stored path. Each row has a thumbnail, the
 * file name and buttons to open, delete, share, set as ringtone and trim. onCreateViewHolder
 * inflates a row into a CreationViewHolder, and onBindViewHolder passes it to bindCreation, which
 * fills the row and adds click listeners that capture the bound position. Deleting edits the
 * shared paths list in place and then rebinds every row. Trimming first shows a modal dialog
 * stored in progressDialog, then runs TrimTask, whose completion dismisses that same dialog, so
 * the dialog must exist before the task starts.
 */
package app.listing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import learning.voicerecording.apps.AppContent.Trimmer.AudioTrimmerActivity;
import learning.voicerecording.apps.R;
import learning.voicerecording.apps.SplashExit.activities.S_MyCreationActivity;

public class CreationAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * The adapter keeps the caller's list object rather than a copy, so removals made by the
     * delete button also change the caller's list.
     */
    ArrayList<String> paths;
    SparseBooleanArray checked;
    ArrayList<String> pending = new ArrayList<>();
    /**
     * Created and shown by the trim button, then dismissed by TrimTask.onTrimFinished; the two
     * steps share only this reference.
     */
    private ProgressDialog progressDialog;
    private static long kilobyte = 1024;
    private static long megabyte = kilobyte * kilobyte;
    private static DecimalFormat sizeFormat = new DecimalFormat("#.##");

    /**
     * Starts AudioTrimmerActivity for one file. The work runs in doInBackground on AsyncTask's
     * worker thread, and the three overrides only forward to trimAudio, onTrimFinished and
     * onTrimProgress.
     */
    private class TrimTask extends AsyncTask<Void, String, Void> {
        String path;

        public TrimTask(String path) {
            this.path = path;
        }

        /**
         * Every exception is printed and reported by a toast, and null is returned, so
         * onPostExecute still runs and the dialog closes even when starting the trimmer fails.
         */
        protected Void trimAudio(Void... params) {
            try {
                Uri uri = Uri.parse(this.path);
                if (uri != null) {
                    // The trimmer receives the path and the length in milliseconds from
                    // getAudioDuration, as the extras EXTRA_AUDIO_PATH and AUDIO_TOTAL_DURATION.
                    Intent intent = new Intent(CreationAdapter.this.context, AudioTrimmerActivity.class);
                    intent.putExtra("EXTRA_AUDIO_PATH", this.path);
                    intent.putExtra("AUDIO_TOTAL_DURATION", CreationAdapter.this.getAudioDuration(uri));
                    CreationAdapter.this.context.startActivity(intent);

                } else {
                    Toast.makeText(CreationAdapter.this.context, "Cannot retrieve selected audio", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // publishProgress sends the message to onProgressUpdate on the main thread, where
                // onTrimProgress shows it as a toast.
                publishProgress("Cannot retrieve selected audio");
            }
            return null;
        }

       protected void onTrimFinished(Void result) {
            // AsyncTask's own onPostExecute does nothing; the dismiss below is what closes the
            // non-cancelable "Please wait..." dialog opened by the trim button.
            super.onPostExecute(result);
            CreationAdapter.this.progressDialog.dismiss();
        }

        protected void onTrimProgress(String... values) {
            super.onProgressUpdate(values);
            // Only the first published value is shown; trimAudio publishes a single message.
            Toast.makeText(CreationAdapter.this.context, values[0], Toast.LENGTH_SHORT).show();
        }

        @Override
        protected  Void doInBackground(Void... params) {
            // Runs on the worker thread, not the main thread.
            return trimAudio(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onTrimFinished(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            onTrimProgress(values);
        }
    }

    public CreationAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        this.checked = new SparseBooleanArray(this.pending.size());
    }

    /**
     * Builds a MediaPlayer only to read the length in milliseconds, then releases it at once.
     * MediaPlayer.create returns null when the source can't be prepared, so getDuration then
     * throws; inside TrimTask that exception reaches trimAudio's catch and is reported by a toast.
     */
    private int getAudioDuration(Uri uri) {
        MediaPlayer player = MediaPlayer.create(this.context, uri);
        int duration = player.getDuration();
        player.release();
        return duration;
    }

    /**
     * Registers the file in MediaStore as a ringtone and makes it the default. The steps run in
     * order: build the metadata, insert a row to get its content URI, copy the file's bytes into
     * that URI, then point the default ringtone at that URI.
     */
    private void setAsRingtone(Context context, String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        ContentValues values = new ContentValues();
        // The title is the full file name, and the MIME type is fixed to WAV whatever the file's
        // extension.
        values.put("title", file.getName());
        values.put("mime_type", "audio/x-wav");
        values.put("is_ringtone", true);
        // The toast drops the last four characters of the name, the extension, so "memo.wav" reads
        // "memo is set as your default Ringtone". It appears before any of the work below has run.
        Toast.makeText(context, file.getName().substring(0, file.getName().length() - 4) + " is set as your default Ringtone", Toast.LENGTH_SHORT).show();
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // MediaStore takes no file path from apps, so the new entry gets a copy of the file's bytes.
        Uri ringtoneUri = context.getContentResolver().insert(contentUri, values);
        // try-with-resources closes both streams even if a read or write fails. An IOException is
        // only printed, and the default ringtone is still set afterwards.
        try (InputStream in = new FileInputStream(file); OutputStream out = context.getContentResolver().openOutputStream(ringtoneUri)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop, and each pass writes only the
            // count bytes actually read.
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Changing the default needs the app to hold the write-settings permission.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);

    }

    /**
     * Called for each bound row. Every listener captures this position, so they match the right
     * entry only until rows are rebound, which the delete handler forces with
     * notifyDataSetChanged.
     */
    public void bindCreation(CreationViewHolder holder, final int position) {

        // Glide loads the row's path into the thumbnail, center-cropped, with the launcher icon as
        // placeholder while it loads.
        Glide.with(this.context).load(this.paths.get(position)).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).centerCrop()).into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens a borderless full-screen dialog that shows the same path as a large image.
                Dialog dialog = new Dialog(CreationAdapter.this.context);
                // A transparent background, so only the image is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                // The no-title feature must be requested before setContentView or Android throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.cancel();
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.s_creation_image);
                ImageView zoomView = (ImageView) dialog.findViewById(R.id.iv_creationzoom);
                // The image is square, with both sides equal to the display width; a
                // 1080-pixel-wide screen gives 1080 by 1080.
                zoomView.setLayoutParams(new LinearLayout.LayoutParams(CreationAdapter.this.context.getResources().getDisplayMetrics().widthPixels, CreationAdapter.this.context.getResources().getDisplayMetrics().widthPixels, 17.0F));
                zoomView.setImageURI(Uri.parse(CreationAdapter.this.paths.get(position)));
                dialog.show();
            }
        });

        holder.row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // FileProvider wraps the file in a content URI under the app's provider authority,
                // and the read grant below lets the chosen player open it.
                intent.setDataAndType(FileProvider.getUriForFile(CreationAdapter.this.context, "learning.voicerecording.apps.provider", new File(CreationAdapter.this.paths.get(position))), "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                CreationAdapter.this.context.startActivity(intent);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreationAdapter.this.context);
                builder.setMessage("Are you sure you want delete this?");
                builder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The file is removed from disk first, then its entry from paths.
                                // notifyDataSetChanged rebinds every row, so the remaining
                                // listeners capture their new positions.
                                File file = new File(CreationAdapter.this.paths.get(position));
                                if (file.exists())
                                    file.delete();
                                CreationAdapter.this.paths.remove(position);
                                CreationAdapter.this.notifyDataSetChanged();
                                // When the last entry is removed, the activity's static emptyView
                                // is made visible.
                                if (CreationAdapter.this.paths.size() == 0) {
                                    S_MyCreationActivity.emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                builder.create().show();
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CreationAdapter.this.shareFile(CreationAdapter.this.paths.get(position).replace("file:///", ""));
            }
        });

        holder.setAsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreationAdapter.this.context);
                builder.setMessage("Set Audio as Ringtone?");
                builder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only the YES answer writes the ringtone; NO just closes the
                                // dialog.
                                CreationAdapter.this.setAsRingtone(CreationAdapter.this.context, CreationAdapter.this.paths.get(position));

                            }
                        });

                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                builder.create().show();
            }
        });

        holder.trimButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog is created and shown before the task starts and can't be cancelled,
                // so it stays up until onTrimFinished dismisses it.
                CreationAdapter.this.progressDialog = new ProgressDialog(CreationAdapter.this.context);
                CreationAdapter.this.progressDialog.setMessage("Please wait...");
                CreationAdapter.this.progressDialog.setCancelable(false);
                CreationAdapter.this.progressDialog.show();
                new TrimTask(CreationAdapter.this.paths.get(position)).execute();
            }
        });

        // The title is the last path segment, so "/sdcard/rec/memo.wav" shows as "memo.wav".
        holder.titleText.setText(new File(this.paths.get(position)).getName());
    }



    /**
     * Sends the file through a chooser. From Android M on, the URI comes from FileProvider; on
     * older versions a plain file URI is built from the path. The text extra carries the app name
     * and its store page, built from the package name.
     */
    public void shareFile(String path) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this.context, "learning.voicerecording.apps.provider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("audio/*");
        intent.putExtra("android.intent.extra.TEXT", this.context.getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + this.context.getPackageName());
        intent.putExtra("android.intent.extra.STREAM", uri);
        // NEW_TASK allows the chooser to start even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(Intent.createChooser(intent, "Share with"));
    }

    public CreationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_mycreation_item, parent, false);
        return new CreationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CreationViewHolder rows.
        bindCreation((CreationViewHolder) holder, position);
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton;
        ImageView setAsButton;
        ImageView shareButton;
        ImageView thumbnail;
        TextView titleText;
        ImageView trimButton;
        RelativeLayout row;
        /**
         * Looks up every row view by id in the inflated s_mycreation_item layout. The casts need
         * those ids to have these widget types.
         */
        public CreationViewHolder(View rowView){
            super(rowView);
            this.thumbnail = (ImageView) rowView.findViewById(R.id.iv_creationimage);
            this.titleText = (TextView) rowView.findViewById(R.id.txtTitle);
            this.row =(RelativeLayout)rowView.findViewById(R.id.rel);
            this.deleteButton = (ImageView) rowView.findViewById(R.id.ic_delete);
            this.shareButton = (ImageView) rowView.findViewById(R.id.ic_share);
            this.setAsButton = (ImageView) rowView.findViewById(R.id.ic_set_as);
            this.trimButton = (ImageView) rowView.findViewById(R.id.ic_trim);
        }
    }
}
