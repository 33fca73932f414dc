package RalviNor;

/**
 *
 * A FileFilter2 decides, whether a file could be selected for an upload.
 *
 */
public interface FileFilter2
{
  /**
   * Checks, whether a specific file can be added to a job.
   *
   * @param file
   */
  public boolean accept(UploadFile file);
}
