package app.transcode;

import app.imageoptions.Options;

import app.resource.Resource;

/**
 * Converts a resource of type Z into one of type R; implementations may return null.
 */
public abstract interface ResourceTranscoder<Z, R>
{
  public abstract Resource<R> transcode(Resource<Z> resource, Options options);
}
