/*
 * Collects the visited values into one JSONObject and writes it to the writer only in end, so
 * nothing is written until every property has been visited.
 */
package norvora.omega3.texthelper;

import java.io.PrintWriter;
import java.util.Arrays;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class JSONOutput implements DataServiceHelper.ResultVisitor {

  private final PrintWriter out;

  private final boolean prettyPrint;

  private final JSONObject json = new JSONObject();

  JSONOutput(PrintWriter pw, boolean prettyPrint) {
    this.out = pw;
    this.prettyPrint = prettyPrint;
  }

  @Override
  public void begin() {
  }

  @Override
  public void end() {
    try {
      // toString(2) indents each nested level by two spaces, while the plain form is compact.
      String result = prettyPrint ? json.toString(2) : json.toString();
      out.append(result);
    } catch (JSONException e) {
      // Wrapping in RuntimeException lets a JSONException pass through the visitor methods, which
      // declare no checked exceptions.
      throw new RuntimeException(e);
    }
  }

  @Override
  public void visit(String name, String value) {
    try {
      json.put(name, value);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }

  }

  @Override
  public void visitArray(String name, String[] value) {
    try {
      json.put(name, Arrays.asList(value));
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

}
