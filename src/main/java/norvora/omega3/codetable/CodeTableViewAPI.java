package norvora.omega3.codetable;

import norvora.util.client.ClientException;
import norvora.util.common.util.CodeItem;

import java.util.List;

/**
 * This interface is shared by views onto CodeTables
 */

public interface CodeTableViewAPI {

  public String getName();

  /**
   * Get the list of CodeItem classes representing this CodeSet.
   */
  public List<CodeItem> getCodeItems();

  public String getDefaultCode();

  public boolean hasCode(String code);

  /**
   * Returns a CodeTable holding this view's codes; a plain CodeTable returns itself.
   */
  public CodeTable filterCodeTable() throws ClientException;
}
