/*
 * Feeds a grid with the files of one group. The group is picked by groupIndex from
 * FileStore.fileKeys and looked up in FileStore.filesByKey. Each cell shows a preview and a type
 * badge chosen from the file name's extension. Its background shows whether its position is in
 * FilesActivity.selectedPositions. The adapter reads the shared store on every call, so changes
 * there appear on the next refresh.
 */
package com.weldemex.recoveryfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import backup.Restore.messages.recovery.sms.demo.R;

import com.bumptech.glide.Glide;

public class FilesAdapter extends BaseAdapter {

    Context context;
    /**
     * Index into FileStore.fileKeys; it must stay valid while the adapter is attached, since every
     * method looks the key up again.
     */
    int groupIndex;


    FilesAdapter(Context context, int groupIndex) {
        this.context = context;
        this.groupIndex = groupIndex;
    }

    @Override
    public int getCount() {
        // The key must be present in filesByKey, because the result of get is dereferenced
        // directly.
        return FileStore.filesByKey.get(FileStore.fileKeys.get(groupIndex)).size();
    }

    @Override
    public Object getItem(int position) {
        return FileStore.filesByKey.get(FileStore.fileKeys.get(groupIndex)).get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Inflates a new cell only when the grid offers no recycled one; a recycled cell keeps its
        // old content, so every view below is set again for this position.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.image_activity_grid_item, viewGroup, false);
        }

        ImageView previewImage = (ImageView) view.findViewById(R.id.imagepreview);
        ImageView ivFileType = (ImageView) view.findViewById(R.id.ivFileType);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.llitembackground);
        // Selection is tracked by position within this group, so the highlight follows the index,
        // not the file.
        linearLayout.setBackgroundResource((FilesActivity.selectedPositions.contains(position)) ? R.drawable.gridviewitemselected: R.drawable.gridviewitem);

        String path = FileStore.filesByKey.get(FileStore.fileKeys.get(groupIndex)).get(position).getName();
        // The extension runs from the last dot to the end, dot included: "a.tar.gz" gives ".gz".
        // The cases below match it exactly, so ".JPG" falls to the default branch.
        path = path.substring(path.lastIndexOf("."), path.length());

        int drawable_id ;

        // Images, and videos and gifs in the later branch, pass the File itself to Glide as the
        // preview. Audio and unknown types load a bundled icon instead, and each branch sets the
        // matching type badge.
        switch (path) {
            case ".bmp":
            case ".jpg":
            case ".png":
            case ".jpeg":
                Glide
                        .with(context)
                        .load(FileStore
                                .filesByKey
                                .get(FileStore.fileKeys.get(groupIndex))
                                .get(position))
                        .into(previewImage);
                drawable_id = R.drawable.image_file_icon;
                ivFileType.setImageResource(drawable_id);
                break;
            case ".mp3":
                Glide
                        .with(context)
                        .load(R.drawable.mp3_icon)
                        .into(previewImage);
                drawable_id = R.drawable.mp3_icon;
                ivFileType.setImageResource(drawable_id);
                break;
            case ".mp4":
            case ".flv":
            case ".avi":
            case ".mkv":
            case ".gif":
            case ".3gp":
                Glide
                        .with(context)
                        .load(FileStore
                                .filesByKey
                                .get(FileStore.fileKeys.get(groupIndex))
                                .get(position))
                        .into(previewImage);
                drawable_id = R.drawable.video_file_icon;
                ivFileType.setImageResource(drawable_id);
                break;
            default:
                Glide
                        .with(context)
                        .load(R.drawable.file_icon)
                        .into(previewImage);
                drawable_id = R.drawable.file_icon;
                ivFileType.setImageResource(drawable_id);
                break;
        }

        return view;
    }
}
