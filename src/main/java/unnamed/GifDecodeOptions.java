package unnamed;

/** A class holding the options used to decode GIFs. */
public abstract class GifDecodeOptions {

  /**
   * The string is the option's key. Defaults are ImageDecodeFormat.DEFAULT and animation not
   * disabled.
   */
  public static final DecodeOption DECODE_FORMAT =
      DecodeOption.create(
          ImageDecodeFormat.DEFAULT, "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat");

  public static final DecodeOption DISABLE_ANIMATION =
      DecodeOption.create(Boolean.FALSE, "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");
}
