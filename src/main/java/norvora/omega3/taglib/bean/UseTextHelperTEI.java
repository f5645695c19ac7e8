package norvora.omega3.taglib.bean;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class provides extra information for the TextHelper tag. It specifies
 * the variable that will be declared by the tag and used within the rest of
 * the page. The name of the variable will be the value of the
 * <code>beanName</code> attribute.
 *
 */
public class UseTextHelperTEI extends TagExtraInfo {

  /**
   * Declares a new scripting variable named by beanName, typed by className, visible only after
   * the end tag.
   */
  public VariableInfo[] getVariableInfo(TagData data) {
    return new VariableInfo[] { new VariableInfo(data.getAttributeString("beanName"), //$NON-NLS-1$
      data.getAttributeString("className"), //$NON-NLS-1$
      true, VariableInfo.AT_END) };
  }
}
