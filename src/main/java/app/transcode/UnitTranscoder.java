package app.transcode;

import app.imageoptions.Options;

import app.resource.Resource;

public final class UnitTranscoder<Z>
  implements ResourceTranscoder<Z, Z>
{
  /**
   * Stateless, so one shared instance serves every type.
   */
  public static final UnitTranscoder<?> instance = new UnitTranscoder<>();
  
  @Override
  public Resource<Z> transcode(Resource<Z> resource, Options options)
  {
    // Returns the same object, so ownership stays with the caller.
    return resource;
  }
}
