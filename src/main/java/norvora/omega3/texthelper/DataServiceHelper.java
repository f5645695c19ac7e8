/*
 * Runs the bean's server call, then passes each output property to a ResultVisitor between begin
 * and end, sending list properties as arrays and the rest as single strings.
 */
package norvora.omega3.texthelper;

import norvora.util.client.ClientException;
import norvora.util.client.bopi.PropertyInfo;
import norvora.util.common.JDEException;

public class DataServiceHelper {

  interface ResultVisitor {

    void begin();

    void end();

    void visit(String name, String value);

    void visitArray(String name, String[] value);

  }

  private final TextHelper th;
  
  DataServiceHelper(TextHelper textHelper) throws Exception {
    th = textHelper;
    
  }

  void callServer(ResultVisitor visitor)
    throws ClientException, JDEException {

    th.callServer();
    visitor.begin();

    // Properties are read by index from zero until getPropertyInfo throws
    // ArrayIndexOutOfBoundsException, which marks the end; with three properties, indexes 0 to 2
    // are read and index 3 stops the loop.
    int i = 0;
    try {
      while (true) {
        PropertyInfo prop = th.getPropertyInfo(i);
        // Only output properties are written to the result
        if (prop.getDirection() == 2) {

          // A list ID above zero marks a list property, which is read whole with getListField.
          if (prop.getListID() > 0) {
            visitor.visitArray(prop.getName(), th.getListField(i));
          } else {
            visitor.visit(prop.getName(), th.getFieldValue(i));
          }
        }
        i++;
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      // Reached past the last property
    }
    visitor.end();
  }
}
