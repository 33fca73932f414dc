package RalviNor;

/**
 *
 * An UploadFileFilter decides, whether a file could be selected for an upload.
 *
 */
public interface UploadFileFilter
{
  /**
   * Checks, whether a specific file can be added to a job.
   *
   * @param file
   */
  public boolean accept(UploadFile file);
}
