package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.io.File;

/**
 * Stand-in for the image loader, under its shrunk name: c.b(context).a(file or drawable id)
 * .a(imageView) puts that picture into the view. Files are decoded with the framework on the
 * calling thread; a file that is no picture shows a frame of its video where the framework gives
 * one, and otherwise leaves the view as it was.
 */
public class c {

    private final Context context;
    private File file;
    private int drawableId;

    private c(Context context) {
        this.context = context;
    }

    public static c b(Context context) {
        return new c(context);
    }

    public c a(File file) {
        this.file = file;
        return this;
    }

    public c a(int drawableId) {
        this.drawableId = drawableId;
        return this;
    }

    public void a(ImageView imageView) {
        if (file == null) {
            imageView.setImageDrawable(context.getDrawable(drawableId));
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                bitmap = retriever.getFrameAtTime();
                retriever.release();
            } catch (Exception e) {
                // not a video the framework can read: no frame
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
