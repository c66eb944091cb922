/*
 * Turns a decoded Bitmap into JPEG bytes at quality 100, compressing into memory and wrapping the
 * result as a byte-array resource. JPEG has no alpha channel, so transparent pixels do not
 * survive.
 */
package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import app.data.fetcher.ByteArrayResource;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public final class BitmapBytesTranscoder
  implements ResourceTranscoder<Bitmap, byte[]>
{
  public final Bitmap.CompressFormat format;
  
  public final int quality;
  
  public BitmapBytesTranscoder()
  {
    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    this.format = compressFormat;
    this.quality = 100;
  }
  
  @Override
  public Resource<byte[]> transcode(Resource<Bitmap> resource, Options options)
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    resource.get().compress(this.format, this.quality, stream);
    // The input is recycled only after compress has read it, and the returned resource holds only
    // the byte copy.
    resource.recycle();
    return new ByteArrayResource(stream.toByteArray());
  }
}
