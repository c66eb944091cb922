/*
 * Returns its input resource unchanged when no conversion is needed. One shared instance serves
 * every type.
 */
package app.transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public final class UnitTranscoder<Z>
  implements ResourceTranscoder<Z, Z>
{
  public static final UnitTranscoder<?> instance = new UnitTranscoder<>();
  
  @Override
  public Resource<Z> transcode(Resource<Z> resource, Options options)
  {
    return resource;
  }
}
