package RalviNor;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 *
 * Allows filtering images for a specific size.
 *
 */
public class ImageSizeFilter implements UploadFileFilter
{
  /**
   * Checks, whether a specific file can be added to a job.
   *
   * <br>
   * Files are accepted if they are null, no size rule is configured or
   * the image size matches the configured rule.
   *
   * @param file
   */
  public boolean accept(UploadFile file)
  {
    if(file ==null) {
      return true;
    }
    
    // The size is first read from the absolute path and then re-read from the local path for image
    // files. For a non-image, ImageIcon reports -1 for both sides.
    Dimension dim = this.getImageSize(file);

    if(file.isImageFile()) {
      ImageIcon image  = new ImageIcon(file.getLocalPath());
      dim = new Dimension(image.getIconWidth(), image.getIconHeight());
    }

    Log.log(this, "Image is " + dim);


    ExpressionEvaluator rules = new ExpressionEvaluator();
    rules.addReplacement("width", dim.width);
    rules.addReplacement("height", dim.height);

    String s = Config.getImageSizeRule();
    // An empty rule accepts every file. A null rule would throw here.
    if(s.equals("")) {
      return true;
    }
    return rules.evaluate(s);
  }

  private Dimension getImageSize(UploadFile f)
  {
    ImageIcon image  = new ImageIcon(f.getAbsolutePath());
    return new Dimension(image.getIconWidth(), image.getIconHeight());
  }
}
