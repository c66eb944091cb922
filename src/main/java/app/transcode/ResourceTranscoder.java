/*
 * Redeclares Glide's transcode method so app transcoders can be passed wherever Glide expects a
 * ResourceTranscoder.
 */
package app.transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public abstract interface ResourceTranscoder<Z, R>
  extends com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Z, R>
{
  public abstract Resource<R> transcode(Resource<Z> resource, Options options);
}
