/*
 * Converts a Drawable resource to bytes by choosing a delegate by type. Bitmap drawables go to the
 * bitmap transcoder, GIF drawables to Glide's GIF transcoder, and any other drawable yields null,
 * which callers must handle.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder;
import com.bumptech.glide.load.engine.Resource;

public final class DrawableBytesTranscoder
  implements ResourceTranscoder<Drawable, byte[]>
{
  public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  
  public final com.bumptech.glide.load.resource.transcode.ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;
  
  public final BitmapPool pool;
  
  public DrawableBytesTranscoder(BitmapPool pool, BitmapBytesTranscoder bitmapTranscoder, GifDrawableBytesTranscoder gifTranscoder)
  {
    this.pool = pool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }
  
  @Override
  public Resource<byte[]> transcode(Resource<Drawable> resource, Options options)
  {
    Drawable drawable = resource.get();
    if ((drawable instanceof BitmapDrawable)) {
      // The bitmap is wrapped in a BitmapResource tied to the pool, so recycling that wrapper goes
      // through the pool and does not touch the drawable resource.
      return this.bitmapTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable)drawable).getBitmap(), this.pool), options);
    }
    if ((drawable instanceof GifDrawable)) {
      // The unchecked cast is sound here because the instanceof check above proved the drawable is
      // a GifDrawable.
      return this.gifTranscoder.transcode((Resource<GifDrawable>) (Resource) resource, options);
    }
    return null;
  }
}
