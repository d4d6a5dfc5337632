/*
 * Feeds a grid of groups, one cell per key in FileStore.filesByKey, with the group at each
 * position taken from FileStore.fileKeys. Each cell has four thumbnail slots filled from the
 * group's first four files: images and videos show the file itself, other types show an icon.
 * Slots are cleared before loading because cells are recycled. The four per-file blocks run in
 * order, so later loads into the fourth slot replace earlier ones.
 */
package com.weldemex.recoveryfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import backup.Restore.messages.recovery.sms.demo.R;

import com.bumptech.glide.Glide;

public class FoldersAdapter extends BaseAdapter {

    private Context context;
    /**
     * Reassigned on every getView call to the current cell's views, so they only mean something
     * during that call.
     */
    private ImageView thumbnail1, thumbnail2, thumbnail3, thumbnail4;

    public FoldersAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts map entries, while getItem and getView index fileKeys by position. The two must
        // hold the same keys, in fileKeys order, for every position to resolve.
        return FileStore.filesByKey.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole list of files for the group, not a single file.
        return FileStore.filesByKey.get(FileStore.fileKeys.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a cell only when none is recycled; the four slots are looked up again either
        // way.
        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.gridviewlayout, parent, false);
        }

        thumbnail1 = (ImageView) convertView.findViewById(R.id.grid_item_image1);
        thumbnail2 = (ImageView) convertView.findViewById(R.id.grid_item_image2);
        thumbnail3 = (ImageView) convertView.findViewById(R.id.grid_item_image3);
        thumbnail4 = (ImageView) convertView.findViewById(R.id.grid_item_image4);
        // A recycled cell still shows, or is still loading, the last group's images, so every slot
        // starts empty.
        Glide.clear(thumbnail1);
        Glide.clear(thumbnail2);
        Glide.clear(thumbnail3);
        Glide.clear(thumbnail4);


        // Each block below runs only when the group has that many files,
        // so a group with 2 files fills only the first two slots.
        int fileCount = FileStore.filesByKey.get(FileStore.fileKeys.get(position)).size();

        // First file: images and videos load into slot 1 and unknown types put the file icon
        // there. Mp3 and webp go to slot 4 and leave slot 1 empty.
        if (fileCount >= 1) {
            String path = (FileStore.filesByKey.get(FileStore.fileKeys.get(position)).get(0)).getName();
            // The extension runs from the last dot, dot included, and is matched case-sensitively:
            // "clip.MP4" gives ".MP4" and takes the default file icon.
            path = path.substring(path.lastIndexOf("."), path.length());
            switch (path) {
                case ".bmp":
                case ".jpg":
                case ".png":
                case ".jpeg":
                    // The File object itself is handed to Glide, which loads it into the slot off
                    // the main thread.
                    Glide
                            .with(context)
                            .load(FileStore.filesByKey.get(FileStore.fileKeys.get(position)).get(0))
                            .into(thumbnail1);
                    break;
                // mp3 and webp icons always go to the last thumbnail
                case ".mp3":
                    Glide
                            .with(context)
                            .load(R.drawable.mp3_icon)
                            .into(thumbnail4);
                    break;
                case ".webp":
                    Glide
                            .with(context)
                            .load(R.drawable.file_icon)
                            .into(thumbnail4);
                    break;
                case ".mp4":
                case ".flv":
                case ".avi":
                case ".mkv":
                case ".gif":
                case ".3gp":
                    // Video and gif files are also passed as the File itself, the same as images.
                    Glide
                            .with(context)
                            .load(FileStore.filesByKey.get(FileStore.fileKeys.get(position)).get(0))
                            .into(thumbnail1);
                    break;
                default:
                    Glide
                            .with(context)
                            .load(R.drawable.file_icon)
                            .into(thumbnail1);
                    break;
            }
        }

        // Second file: same mapping, with slot 2 in place of slot 1.
        if (fileCount >= 2) {
            String path = (FileStore.filesByKey.get(FileStore.fileKeys.get(position)).get(1)).getName();
            path = path.substring(path.lastIndexOf("."), path.length());
            switch (path) {
                case ".bmp":
                case ".jpg":
                case ".png":
                case ".jpeg":
                    Glide
                            .with(context)
                            .load(FileStore.filesByKey.get(FileStore.fileKeys.get(position)).get(1))
                            .into(thumbnail2);
                    break;
                case ".mp3":
                    Glide
                            .with(context)
                            .load(R.drawable.mp3_icon)
                            .into(thumbnail4);
                    break;
                case ".webp":
                    Glide
                            .with(context)
                            .load(R.drawable.file_icon)
                            .into(thumbnail4);
                    break;
                case ".mp4":
                case ".flv":
                case ".avi":
                case ".mkv":
                case ".gif":
                case ".3gp":
                    Glide
                            .with(context)
                            .load(FileStore.filesByKey.get(FileStore.fileKeys.get(position)).get(1))
                            .into(thumbnail2);
                    break;
                default:
                    Glide
                            .with(context)
                            .load(R.drawable.file_icon)
                            .into(thumbnail2);
                    break;
            }
        }

        // Third file: same mapping, with slot 3.
        if (fileCount >= 3) {
            String path = (FileStore.filesByKey.get(FileStore.fileKeys.get(position)).get(2)).getName();
            path = path.substring(path.lastIndexOf("."), path.length());
            switch (path) {
                case ".bmp":
                case ".jpg":
                case ".png":
                case ".jpeg":
                    Glide
                            .with(context)
                            .load(FileStore.filesByKey.get(FileStore.fileKeys.get(position)).get(2))
                            .into(thumbnail3);
                    break;
                case ".mp3":
                    Glide
                            .with(context)
                            .load(R.drawable.mp3_icon)
                            .into(thumbnail4);
                    break;
                case ".webp":
                    Glide
                            .with(context)
                            .load(R.drawable.file_icon)
                            .into(thumbnail4);
                    break;
                case ".mp4":
                case ".flv":
                case ".avi":
                case ".mkv":
                case ".gif":
                case ".3gp":
                    Glide
                            .with(context)
                            .load(FileStore.filesByKey.get(FileStore.fileKeys.get(position)).get(2))
                            .into(thumbnail3);
                    break;
                default:
                    Glide
                            .with(context)
                            .load(R.drawable.file_icon)
                            .into(thumbnail3);
                    break;
            }
        }

        // The fourth file always lands in slot 4. This block has no webp case, but a webp file
        // here takes the default branch, which loads the same file icon. Because it runs last, its
        // load replaces any mp3 or webp icon an earlier file put in slot 4. For [a.jpg, b.mp3,
        // c.png, d.txt], slot 2 stays empty and slot 4 ends with the file icon for d.txt.
        if (fileCount >= 4) {
            String path = (FileStore.filesByKey.get(FileStore.fileKeys.get(position)).get(3)).getName();
            path = path.substring(path.lastIndexOf("."), path.length());
            switch (path) {
                case ".bmp":
                case ".jpg":
                case ".png":
                case ".jpeg":
                    Glide
                            .with(context)
                            .load(FileStore.filesByKey.get(FileStore.fileKeys.get(position)).get(3))
                            .into(thumbnail4);
                    break;
                case ".mp3":
                    Glide
                            .with(context)
                            .load(R.drawable.mp3_icon)
                            .into(thumbnail4);
                    break;
                case ".mp4":
                case ".flv":
                case ".avi":
                case ".mkv":
                case ".gif":
                case ".3gp":
                    Glide
                            .with(context)
                            .load(FileStore.filesByKey.get(FileStore.fileKeys.get(position)).get(3))
                            .into(thumbnail4);
                    break;
                default:
                    Glide
                            .with(context)
                            .load(R.drawable.file_icon)
                            .into(thumbnail4);
                    break;
            }
        }

        // Groups of five or more files show only their first four; the rest are not read.
        return convertView;
    }
}
