package com.inet.gwt.common.client.i18n;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.Messages;

/**
 * Generic translations used in several modules.
 */
public interface CommonMessages extends Messages {

    /**
     * One generated implementation per module load. GWT.create picks the message texts for the
     * current locale from the property files of this interface. Each method name is the lookup
     * key, so renaming a method means renaming its key in every locale file. Arguments fill the
     * placeholders {0}, {1} in parameter order, so reordering parameters changes which value
     * appears where.
     */
    public static final CommonMessages INSTANCE = GWT.create(CommonMessages.class);

    /**
     * Message returned when the text validator failed.
     */
    String textValidatorError(String regex,
                              String tooltip);

    /**
     * Message returned when the text validator failed.
     */
    String textValidatorErrorWithout(String regex);

    /**
     * Message if it is not a valid argument.
     *
     * @param argument for example a parameter.
     * @return message
     */
    String isNotAValidArgument(String argument);

    /**
     * Message returned when the text validator failed.
     */
    String isNotAValidEmailAdresse(String reason);

    /**
     * Error message.
     */
    String error();

    /**
     * Error message when saving.
     */
    String errorWhileSaving();

    /**
     * Save changes message.
     */
    String saveChanges();

    /**
     * Discard changes.
     */
    String discardChanges();

    /**
     * Detail message.
     */
    String detail();

    /**
     * Error header.
     */
    String errorHeader();

    /**
     * Close.
     */
    String close();

    /**
     * Description for file system.
     *
     * @return filesystem
     */
    String fileSystem();

    /**
     * Text for the first selector item on loading files.
     *
     * @return loading files...
     */
    String fileChooser_LoadingFiles();

    /**
     * Text for the first selector item on loading files.
     *
     * @return loading directories...
     */
    String fileChooser_LoadingDirectories();

    /**
     * Message for wrong URL format.
     *
     * @return error message
     */
    String textValidatorErrorURL(String tooltip);

    /**
     * Message for wrong path format.
     *
     * @return error message
     */
    String textValidatorErrorPath(String tooltip);

    /**
     * The text &lt;Pathprefix removed&gt; of the filechooser.
     *
     * @return the text
     */
    String fileChooser_Pathprefix();

    /**
     * Text for "Cannot connect to the server".
     */
    String error_cannotConnectReason();

    /**
     * Error message with status code.
     *
     * @param statusCode the status code
     * @param message the message
     * @return the error message
     */
    String error_statusCodeException(int statusCode,
                                     String message);

    /**
     * Text if there was no selected file choosen.
     *
     * @return the text
     */
    String noFileChooserResult();

    /**
     * Message for the login status.
     */
    String notLoggedIn();

    /**
     * Message for the login status.
     */
    String loggedIn();

    /**
     * Loading message.
     */
    String loadingOverlayMsg();

    /**
     * Repository heading text for the entry "Home".
     */
    String repositoy_Folder_Home();

    /**
     * Repository heading text for the entry "All Users".
     */
    String repositoy_Folder_AllUsers();

    /**
     * Dialog Button text for "Yes".
     */
    String dialog_yes();

    /**
     * Dialog Button text for "No".
     */
    String dialog_no();

    /**
     * Dialog Button text for "Ok".
     */
    String dialog_ok();

    /**
     * Dialog Button text for "Title".
     */
    String dialog_title();

    /**
     * Dialog title text for "Help".
     */
    String closeHelp();

    /**
     * Message if the text validator failed with length error.
     *
     * @param length the maximum length
     * @return the text
     */
    String textValidatorErrorLength(int length);

    /**
     * Dialog Button text for "Cancel".
     */
    String dialog_cancel();

    /**
     * Button text for "Choose from Repository".
     */
    String fileChooser_ChooseFromRepo();

    /**
     * Button text for "Choose from File System".
     */
    String fileChooser_ChooseFromFileSystem();

    /**
     * Button text for "Choose from".
     */
    String fileChooser_ChooseFrom();

    /**
     * Button text for "Choose directory from File System".
     */
    String fileChooser_ChooseDirFromFileSystem();

    /**
     * The period type daily.
     */
    String periodTypeDaily();

    /**
     * The period type week.
     */
    String periodTypeWeek();

    /**
     * The period type month.
     */
    String periodTypeMonth();

    /**
     * The period type year.
     */
    String periodTypeYear();

    /**
     * The text "Years".
     */
    String rerunYears();

    /**
     * The text "at".
     */
    String timeAt();

    /**
     * The text "All".
     */
    String timeAll();

    /**
     * The text "Days".
     */
    String rerunDays();

    /**
     * The text "Month".
     */
    String rerunMonth();

    /**
     * The text "every".
     */
    String every();

    /**
     * The text "frequency".
     */
    String frequency();

    /**
     * The text "First".
     */
    String first();

    /**
     * The text "Second".
     */
    String second();

    /**
     * The text "Third".
     */
    String third();

    /**
     * The text "fourth".
     */
    String fourth();

    /**
     * The text "last"
     */
    String last();

    /**
     * The text "day".
     */
    String day();

    /**
     * The text "work day".
     */
    String workDay();

    /**
     * The text "week end".
     */
    String weekEnd();

    /**
     * The text "Weeks".
     */
    String rerunWeeks();

    /**
     * The button text "Save".
     */
    String save();

    /**
     * The button text "Cancel".
     */
    String cancel();

    /**
     * The text "1024 - 65535 and 0".
     */
    String port_range();

    /**
     * The text "Help"
     */
    String helpTitle();

    /**
     * The text "Help Menu"
     *
     * @return the help text
     */
    String helpTocHead();

    /**
     * Message.
     *
     * @param propertyKey the property name
     * @return the text
     */
    String noValidNumber(String propertyKey);

    /**
     * Dialog title "Information".
     *
     * @return the text
     */
    String dialogTitleInformation();

    /**
     * Label "Add".
     *
     * @return the text
     */
    String add();

    /**
     * No options available.
     *
     * @return no Options
     */
    String noOptions();

    /**
     * Repository is not active.
     *
     * @return text
     */
    String repositoryNotActive();

    /**
     * File chooser title.
     *
     * @return the text
     */
    String permissionReportReadFromFileSystem();

    /**
     * File chooser title.
     *
     * @return the text
     */
    String permissionReportReadFromRepository();

    /**
     * Text "Search".
     *
     * @return the text
     */
    String search();

    /**
     * Text "Search Results".
     *
     * @return the text
     */
    String searchResults();

    /**
     * Text "The web browser before %v is not supported."
     */
    String browserNotSupported();

    /**
     * Text "The web browser before %v is not supported."
     */
    String browserBeingSupported();

    /**
     * Text "Some views may not work."
     */
    String browserNotSupportedSuffix();

    /**
     * Text "No Results Found".
     *
     * @return the text
     */
    String helpNoResultsFound();

    /**
     * Text "Remove"
     *
     * @return text
     */
    String removeButton();

    /**
     * Text "Open in new Tab"
     *
     * @return text
     */
    String openInNewTab();

    /**
     * Text "Add Entry"
     *
     * @return text
     */
    String addEntry();

    /**
     * filechooser placeholder text
     * Text "Please enter the path to a file or directory."
     */
    String fileChooser_Placeholder_filesystem();

    /**
     * filechooser placeholder text
     * Text "Please enter the path to a folder (starting with / enter a resource)"
     */
    String fileChooser_Placeholder_repository();

    /**
     * filechooser placeholder text
     * Text "Please enter the URL to a file or directory."
     */
    String fileChooser_Placeholder_url();

}
