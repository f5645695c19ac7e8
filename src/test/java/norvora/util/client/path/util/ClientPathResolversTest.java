package norvora.util.client.path.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import norvora.omega3.ApplicationController;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.path.Path;
import norvora.util.common.path.Step;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests that the shipped paths configuration resolves data paths.
 */
public class ClientPathResolversTest {

  /**
   * Loads the shipped path resolvers.
   *
   * @throws Exception if they cannot be loaded.
   */
  @BeforeClass
  public static void loadPathResolvers() throws Exception {
    ClientPathResolvers.loadPathResolvers();
  }

  /**
   * A /text/config path reads a value of a configuration bundle; the
   * application configuration parameters are read this way.
   *
   * @throws Exception if the value cannot be read.
   */
  @Test
  public void textConfigPathReadsBundleValue() throws Exception {

    // The path is made of the bundle name and then the key.
    assertEquals("en_US", ClientDataAccessor.getInstance().get(
      ClientPaths.CONFIG_RESOURCES_PATH.extendPath(
        "norvora.omega3.CDEJBuildSettings", "locale.list")));
    assertEquals("norvora.app",
      ApplicationController.getConfigParameter("projectPackage"));
  }

  /**
   * A missing key and a path under no configured root give their messages.
   */
  @Test
  public void missingValueAndUnknownRootGiveTheirMessages() {

    final Path missing = ClientPaths.CONFIG_RESOURCES_PATH.extendPath(
      "norvora.omega3.ApplicationConfiguration", "no.such.key");

    try {
      // An existing bundle without the key gives -121601.
      ClientDataAccessor.getInstance().get(missing);
      fail();
    } catch (final DataAccessException e) {
      assertEquals(-121601, e.getMessageObject().getMessageID());
    }

    try {
      // A root with no configured resolver gives -121600, a different message from a missing key.
      ClientDataAccessor.getInstance().getRaw(new String[] {"/nowhere/x"});
      fail();
    } catch (final DataAccessException e) {
      assertEquals(-121600, e.getMessageObject().getMessageID());
    }
  }

  /**
   * Steps are separated by slashes and carry predicates in brackets, as
   * request field names (<tt>field[index]</tt>) and configuration paths use.
   */
  @Test
  public void stepsCarryPredicates() {

    // The slash inside a predicate does not split the step, so there are three steps: config,
    // tablayout and timeout-warning.
    final Path path = new DefaultPath(
      new String[] {"/config/tablayout/timeout-warning[app/1][ext]"});
    // Step indexes start at zero, so index 2 is the third step.
    final Step step = path.getStep(2);

    assertEquals(3, path.getStepCount());
    assertEquals("timeout-warning", step.getSelector());
    assertEquals("app/1", step.getPredicate(0));
    assertEquals("ext", step.getPredicate(1));
    // toString gives back the text the path was made from, predicates included.
    assertEquals("/config/tablayout/timeout-warning[app/1][ext]",
      path.toString());

    // A path without a leading slash is read too. The $ belongs to the selector.
    final Step field =
      new DefaultPath(new String[] {"dtls$name[2]"}).getStep(0);
    assertEquals("dtls$name", field.getSelector());
    assertEquals("2", field.getPredicate(0));
  }

}
