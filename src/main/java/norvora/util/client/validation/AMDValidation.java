package norvora.util.client.validation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * This Class is part of the JS AMD Validation Process. It will find all the *.js file in the source folder and check if
 * it is AMD compliant. If any files do not comply, the validation will fail with certain details of the file.
 * The Class can be run as a standard Java with the Path location of the folder where it will start searching from.
 *
 * Examples: java AMDValidation D:\ROOT_PATH java AMDValidation D:\ROOT_PATH\jscript\build java AMDValidation
 * D:\folder\file.js
 *
 */
public final class AMDValidation {

  /**
   * In folder mode, only files under <component>/jscript/src are examined.
   */
  private static final String JSCRIPT_FOLDER = "jscript";
  private static final String SRC_FOLDER = "src";
  private static final String FILE_EXTENSION = ".js";
  /**
   * The whole line must match. It must start with "define(", optionally followed by a quote or
   * "[", and anything may follow.
   */
  private static final String REGEX_AMD_PATTERN = "^define\\([\"'\\[]?.*";
  private static final String REGEX_COMMENT_PATTERN = "^[\\s/]*\\*.*";

  /**
   * Structure to store all the files that validation has passed successfully.
   */
  private final StringBuffer successSB = new StringBuffer();

  /**
   * Structure to store all the files that validation has failed.
   */
  private final StringBuffer failSB = new StringBuffer();

  /**
   * Check if it has errors.
   */
  private boolean hasErrors;

  /**
   * An instance collects results for one run and is created only by main.
   */
  private AMDValidation() {
  }

  /**
   * Main method that executes the AMD validation from location specified.
   *
   * @param args
   *          the folder or file path, optionally followed by a comma separated
   *          list of component folders
   */
  public static void main(final String[] args) {

    File initial = null;

    // Check is location Argument has been correctly provided.
    if (args.length == 0 || args[0] == null || args[0].isEmpty()
      || "".equals(args[0])) {
      System.out.println("Missing Argument with Folder Path.");
      // Exit code 30 is also used when validation finds non-AMD files.
      System.exit(30);
    } else {
      initial = new File(args[0]);
    }

    System.out.println(
      "Initial Folder / File for AMD Validation: " + initial.getAbsolutePath());

    final AMDValidation amdValidation = new AMDValidation();

    // Any path ending in "js", not only ".js", is validated as a single file.
    if (args[0].endsWith("js")) {
      // It is a file
      amdValidation.validateFile(initial);

    } else {
      // It is a folder
      List<String> compOrder = null;
      // The component list is read only when exactly two arguments are given. Otherwise compOrder
      // stays null, validate skips every folder, and the run passes with no files checked.
      if (args.length == 2 && args[1] != null && !args[1].isEmpty()
        && !"".equals(args[1])) {
        compOrder = new ArrayList<>();
        compOrder.add("core");
        // For example, "web, admin" gives [core, web, admin]. The list is used only for
        // membership, so its order does not affect traversal order.
        final String[] compOrderArray = args[1].split(",");
        for (final String compOrderName : compOrderArray) {
          compOrder.add(compOrderName.trim());
        }
      }

      amdValidation.validate(initial, compOrder);
    }

    // Print the results
    amdValidation.printResults();

    // Fail or not evaluation
    amdValidation.checkErrors();

  }

  /**
   * Print the validation results.
   */
  private void printResults() {

    final StringBuffer printSB = new StringBuffer();
    printSB.append("************* AMD Validation Begin *************");
    printSB.append(System.getProperty("line.separator"));

    // Append the SUCCESS of AMD Compliant Files if any valid
    if (successSB.length() > 0) {
      printSB.append("*** SUCCESS - AMD FILES BEGIN ***");
      printSB.append(System.getProperty("line.separator"));
      printSB.append(successSB.toString());
      printSB.append(System.getProperty("line.separator"));
      printSB.append("*** AMD FILES END ***");
      printSB.append(System.getProperty("line.separator"));
    }

    // Add filler break between Success and Errors.
    if (successSB.length() > 0 && failSB.length() > 0) {
      // The three separator lines are printed only when both success and failure sections are
      // present.
      for (int i = 0; i < 3; i++) {
        printSB.append(
          "***************************************************************************");
        printSB.append(System.getProperty("line.separator"));
      }
    }

    // Append the FAILED of AMD Compliant Files if any invalid
    if (failSB.length() > 0) {
      printSB.append("*** FAILED - NON AMD FILES BEGIN ***");
      printSB.append(System.getProperty("line.separator"));
      printSB.append(failSB.toString());
      printSB.append(System.getProperty("line.separator"));
      printSB.append("*** NON AMD FILES END ***");
      printSB.append(System.getProperty("line.separator"));
    }

    printSB.append("************* AMD Validation End *************");
    printSB.append(System.getProperty("line.separator"));

    System.out.println(printSB.toString());
  }

  /**
   * Evaluate if an exit error will occur.
   */
  private void checkErrors() {

    if (hasErrors) {
      final StringBuffer errorSB = new StringBuffer(
        System.getProperty("line.separator"));
      errorSB.append(
        "Please fix the Non AMD Files listed above in order to fix the build.");

      System.out.println(errorSB.toString());

      // The exit happens after the results are printed, so the failing files are visible in the
      // output.
      System.exit(30);
    }
  }

  /**
   * Validate the JS AMD of the folder where it starts from.
   *
   * @param file
   *          The root or initial folder or file to be validated.
   * @param compOrder
   *          List of components (folders) to be validated.
   */
  private void validate(final File file, final List<String> compOrder) {

    // Check all folders in initial file (folder),
    // Expect to be component folders
    for (final File subFile : file.listFiles()) {

      // Only direct subfolders whose names appear in compOrder are searched. Other files and
      // folders at this level are ignored.
      if (subFile.isDirectory() && compOrder != null
        && compOrder.contains(subFile.getName())) {

        // Search for the jscript folder
        final File jscriptFolder = findFolder(subFile, JSCRIPT_FOLDER);

        if (jscriptFolder != null) {
          // Jscript folder has been found for the component

          // Search for the src folder
          final File srcFolder = findFolder(jscriptFolder, SRC_FOLDER);

          if (srcFolder != null) {
            // Src folder has been found for the component

            // Search recursive all the first JS line of every JS file.
            recursiveValidation(srcFolder);
          }
        }
      }

    }
  }

  /**
   * Recursive search in the folder to get all the JS files and validate them.
   * Every time a JS file validation will be executed.
   *
   * @param file
   *          The root or initial folder or file to be validated.
   *
   */
  private void recursiveValidation(final File file) {

    // Every subdirectory is descended into. Only names ending in ".js" are validated.
    for (final File subFile : file.listFiles()) {

      if (subFile.isDirectory()) {

        recursiveValidation(subFile);
      } else if (subFile.getName().endsWith(FILE_EXTENSION)) {

        validateFile(subFile);
      }
    }
  }

  /**
   * Find a folder (child) inside a specific folder (parent).
   *
   * @param parentFolder
   *          The Folder where the search is done.
   * @param folderName
   *          The Child Folder Name.
   * @return The folder that was found, Null otherwise.
   */
  private File findFolder(final File parentFolder, final String folderName) {

    // Folder names are unique within a directory, so at most one match can be found.
    File folder = null;
    // Get the All the files in the 1st level of folder
    for (final File subFolder : parentFolder.listFiles()) {

      // Validate if it is a folder with the requested name
      if (subFolder.isDirectory() && subFolder.getName().equals(folderName)) {

        // Folder Found
        folder = subFolder;
      }
    }
    return folder;
  }

  /**
   * Validation of a Single File, and will check if it aligns with JS AMD.
   *
   * @param file
   *          The JS File.
   */
  private void validateFile(final File file) {

    InputStream inputStream;
    Reader fileReader;
    BufferedReader brTest;
    try {
      inputStream = new FileInputStream(file);
      // The file is decoded as UTF-8 regardless of the platform default encoding.
      fileReader = new InputStreamReader(inputStream, "UTF-8");
      brTest = new BufferedReader(fileReader);
      String text = null;

      // Skip blank lines and comment lines to find the first code line
      do {

        // Blank lines and comment-pattern lines are skipped, so the first code line is what gets
        // tested.
        text = brTest.readLine();

      } while (text != null
        && (text.trim().isEmpty() || text.trim().matches(REGEX_COMMENT_PATTERN)));

      // The AMD test uses the untrimmed line, so "define(" indented by any leading whitespace
      // fails. A file with no code line gives null text and is reported as a failure.
      if (text != null && text.matches(REGEX_AMD_PATTERN)) {

        this.successSB.append(System.getProperty("line.separator"));
        this.successSB.append("---");
        this.successSB.append(System.getProperty("line.separator"));
        this.successSB.append("File Path: ").append(file.getAbsolutePath())
          .append(System.getProperty("line.separator"));
        this.successSB.append("File Name: ").append(file.getName())
          .append(System.getProperty("line.separator"));
        this.successSB.append("VALIDATION SUCCESSFULL - File First Line: ")
          .append(text).append(System.getProperty("line.separator"));

      } else {
        // Fail file to be reported
        this.failSB.append(System.getProperty("line.separator"));
        this.failSB.append("---");
        this.failSB.append(System.getProperty("line.separator"));
        this.failSB.append("File Path: ").append(file.getAbsolutePath())
          .append(System.getProperty("line.separator"));
        this.failSB.append("File Name: ").append(file.getName())
          .append(System.getProperty("line.separator"));
        // A null line is appended as the text "null".
        this.failSB.append("VALIDATION FAILED - File First Line: ")
          .append(text).append(System.getProperty("line.separator"));

        this.hasErrors = true;
      }

      brTest.close();
      fileReader.close();
      inputStream.close();
    } catch (final FileNotFoundException e) {
      // Read errors are only printed. They do not set hasErrors, so an unreadable file does not
      // fail the run.
      e.printStackTrace();
    } catch (final IOException e) {
      e.printStackTrace();
    }

  }
}
