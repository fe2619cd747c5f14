/*
 * Groups static dialog helpers built on Swing and the NetBeans dialog API. FileChooser shows open
 * and save choosers, and its save loop validates names with FileUtils and reports problems through
 * PlainMessage. StandAlonePanel is a panel that owns its host window, closes it on the window's
 * close button and keeps its screen position in module preferences. Panel shows such panels in a
 * frame or a modal dialog, and shows plain panels in DialogDescriptor dialogs. FontUtil opens the
 * registered font editor.
 */
package org.welredor.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.loaders.InstanceDataObject;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;

public class LocatorDialog {

    public static class FileChooser {

        /**
         * Shows a common "Open" file dialog, with the passed title.
         *
         * @param title The title of the opened dialog.
         * @return The selected file. Returns null if user cancels.
         */
        public static File showFileChooser(String title) {
            // The casts only give the null arguments a type; a null parent leaves the chooser
            // without an owner window.
            return showFileChooser((Frame) null, title, (FileFilter) null);
        }

        /**
         * Shows a common "Open" file dialog, with the passed title.
         *
         * @param title The title of the opened dialog.
         * @param filter the current file filter
         * @return The selected file. Returns null if user cancels.
         */
        public static File showFileChooser(String title, FileFilter filter) {
            return showFileChooser((Frame) null, title, filter);
        }

        /**
         * Shows a common "Open" file dialog, with the passed title.
         *
         * @param parent Parent component.
         * @param title The title of the opened dialog.
         * @param filter the current file filter
         * @return The selected file. Returns null if user cancels.
         */
        public static File showFileChooser(
                java.awt.Component parent, String title, FileFilter filter
        ) {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle(title);
            fileChooser.setFileFilter(filter);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // showOpenDialog blocks until the chooser closes; cancel and error both fall through
            // to null.
            int option = fileChooser.showOpenDialog(parent);
            if (option == JFileChooser.APPROVE_OPTION) {
                return fileChooser.getSelectedFile();
            }

            return null;
        }

        /**
         * Shows a common "Save" file dialog, with the passed title.
         *
         * @param parent Parent component.
         * @param filter the current file filter
         * @param title The title of the open dialog.
         * @param defaultExtension the default extension
         * @return The selected file or null if user cancels.
         */
        public static File showSaveFileChooser(
                Component parent,
                FileFilter filter, String title, String defaultExtension
        ) {
            // Each rejected name shows a message and reopens a fresh chooser; the loop ends only
            // on cancel or an accepted file.
            do {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setDialogTitle(title);
                fileChooser.setFileFilter(filter);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

                int option = fileChooser.showSaveDialog(parent);

                if (option != JFileChooser.APPROVE_OPTION) {
                    return null;
                }

                File lastExistParentDirectory = fileChooser.getCurrentDirectory();
                File file = fileChooser.getSelectedFile();
                // The filter is required here; names it rejects get defaultExtension appended
                // verbatim, so the extension must carry its own dot: with a ".xml" filter, "plan"
                // becomes "plan.xml".
                if (!filter.accept(file)) {
                    file = new File(file.getAbsoluteFile() + defaultExtension);
                }

                String directoryPath = lastExistParentDirectory.getAbsolutePath() + File.separator;
                String filePath = file.getAbsolutePath();
                // Stripping the chooser's directory prefix leaves just the name unless the user
                // typed path parts: in directory /data, typing "sub/plan.xml" leaves
                // "sub/plan.xml", which differs from the name "plan.xml" and is refused.
                String diff = filePath.replace(directoryPath, "");

                if (!file.getName().equals(diff)) {
                    PlainMessage.showInformation(
                            NbBundle.getMessage(
                                    LocatorDialog.FileChooser.class,
                                    "FileChooser.SaveDialog.badFileName.message",
                                    diff
                            ),
                            NbBundle.getMessage(LocatorDialog.FileChooser.class, "FileChooser.SaveDialog.badFileName.title")
                    );

                    continue;
                }

                // The checks below run on the name after FileUtils.unescape; an empty result gets
                // its own message before the general validity check.
                String fileName = FileUtils.unescape(file.getName());
                if (fileName.isEmpty()) {
                    PlainMessage.showInformation(
                            NbBundle.getMessage(
                                    LocatorDialog.FileChooser.class,
                                    "FileChooser.SaveDialog.emptyFileName.message"
                            ),
                            NbBundle.getMessage(LocatorDialog.FileChooser.class, "FileChooser.SaveDialog.emptyFileName.title")
                    );

                    continue;
                }

                if (!FileUtils.isFilenameValid(fileName)) {
                    PlainMessage.showInformation(
                            NbBundle.getMessage(
                                    LocatorDialog.FileChooser.class,
                                    "FileChooser.SaveDialog.badFileName.message",
                                    fileName
                            ),
                            NbBundle.getMessage(LocatorDialog.FileChooser.class, "FileChooser.SaveDialog.badFileName.title")
                    );

                    continue;
                }

                // An existing file is returned only after the user agrees to overwrite it;
                // declining reopens the chooser.
                if (file.exists() && !PlainMessage.showQuestion(
                        NbBundle.getMessage(
                                LocatorDialog.FileChooser.class,
                                "FileChooser.OverwriteQuestion.message",
                                file.getAbsolutePath()
                        ),
                        title
                )) {
                    continue;
                }

                return file;

            } while (true);
        }
    }

    /**
     * Abstract base for panels that manage their own window: the host window is attached through
     * setViewWindow, closing it stores the position, and subclasses report their result through
     * setSelectedOption.
     */
    public abstract static class StandAlonePanel extends JPanel {

        /**
         * Results are compared by identity, so a subclass signals OK only by passing this exact
         * object to setSelectedOption; new Integer makes it distinct from other zero values.
         */
        public final static Object OK_OPTION = new Integer(0);

        private Window dialogWindow = null;
        private Object selectedOption = null;

        /**
         * Routes the window's close button through closeViewWindow, so the position is saved
         * before disposal; frames built here do nothing on close themselves.
         */
        private final WindowAdapter closeAdapter = new WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeViewWindow();
            }
        };

        void setViewWindow(Window window) {
            // Passing null only detaches the listener from the current window, so it expects a
            // window to have been set before.
            if (window == null) {
                dialogWindow.removeWindowListener(closeAdapter);
                dialogWindow = window;
                return;
            }

            // Setting the same window again skips re-adding the listener, keeping one
            // registration, but the position below is reapplied on every call.
            if (dialogWindow != window) {
                if (dialogWindow != null) {
                    dialogWindow.removeWindowListener(closeAdapter);
                }

                dialogWindow = window;
                dialogWindow.addWindowListener(closeAdapter);
            }

            Point userLocation = getUserLocation();

            if (userLocation != null) {
                dialogWindow.setLocation(userLocation);
            } else {
                // With no usable stored position, the window is centred on the screen.
                dialogWindow.setLocationRelativeTo(null);
            }
        }

        Object getSelectedOption() {
            return selectedOption;
        }

        protected void closeViewWindow() {
            if (dialogWindow != null) {
                storeUserLocation();
                dialogWindow.dispose();
            }
        }

        protected void setSelectedOption(Object selectedOption) {
            this.selectedOption = selectedOption;
        }

        protected Point getUserLocation() {
            Rectangle screenBounds = Utilities.getUsableScreenBounds();
            // Missing preferences default to Integer.MAX_VALUE, which fails the bounds test below
            // and so yields centring; the keys belong to the module of the concrete subclass.
            int x = NbPreferences.forModule(getClass()).getInt("FrameLocationX", Integer.MAX_VALUE);
            int y = NbPreferences.forModule(getClass()).getInt("FrameLocationY", Integer.MAX_VALUE);

            // Only the top-left corner is tested against the usable width and height: a stored x
            // of 2500 on a 1920-wide area gives null, while negative values pass.
            if (x > screenBounds.getWidth() || y > screenBounds.getHeight()) {
                return null;
            } else {
                return new Point(x, y);
            }
        }

        protected void storeUserLocation() {
            // Reads dialogWindow without a null check; closeViewWindow checks it before calling.
            NbPreferences.forModule(getClass()).putInt("FrameLocationX", dialogWindow.getX());
            NbPreferences.forModule(getClass()).putInt("FrameLocationY", dialogWindow.getY());
        }
    }

    public static class Panel {

        /**
         * A non-null window is only shown and raised again; otherwise a window is built, bound to
         * the panel and returned so the caller can pass it back on the next call.
         */
        public static Window showStandAloneFrame(Window dialogWindow, StandAlonePanel panel, String title) {

            boolean isModal = false;

            if (dialogWindow == null) {

                if (isModal) {
                    DialogDescriptor dd = new DialogDescriptor(panel, title);

                    dd.setOptions(new Object[]{});
                    dd.setModal(true);

                    dialogWindow = DialogDisplayer.getDefault().createDialog(dd);
                } else {
                    JFrame frame = new JFrame();
                    // Closing is left to the panel's close adapter, which stores the position
                    // before disposing.
                    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                    frame.setTitle(title);
                    frame.setContentPane(panel);
                    frame.pack();

                    dialogWindow = frame;
                }

                panel.setViewWindow(dialogWindow);
            }

            dialogWindow.setVisible(true);
            dialogWindow.toFront();

            return dialogWindow;
        }

        public static boolean showModalStandAlonePanel(StandAlonePanel panel, String title) {

            DialogDescriptor dd = new DialogDescriptor(panel, title);
            // With no options the dialog has no buttons, so the panel must close itself and set
            // OK_OPTION; setVisible on the modal dialog blocks until then, so the option is read
            // afterwards.
            dd.setOptions(new Object[]{});
            dd.setModal(true);
            Dialog d = DialogDisplayer.getDefault().createDialog(dd);

            panel.setViewWindow(d);
            d.setVisible(true);
            d.toFront();

            return panel.getSelectedOption() == StandAlonePanel.OK_OPTION;
        }

        /**
         * Zeigt eine Panelansicht in einem Dialog an.
         */
        public static boolean showDialogPanel(
                final JPanel panel, final String title, final String[] buttonLabels, final int confirmButtonId
        ) {
            DialogDescriptor dd = new DialogDescriptor(panel, title);
            dd.setOptions(buttonLabels);
            show(dd);
            // True only when the chosen value equals the label at confirmButtonId, which must be a
            // valid index into buttonLabels.
            return dd.getValue().equals(buttonLabels[confirmButtonId]);
        }

        public static boolean showDialogPanel(final JPanel panel, final String title) {
            DialogDescriptor dd = new DialogDescriptor(panel, title);
            show(dd);
            // The two-argument descriptor supplies its own OK and Cancel buttons; true only for
            // OK.
            return dd.getValue() == DialogDescriptor.OK_OPTION;
        }

        public static boolean showNonDialogPanel(final JPanel panel, final String title) {
            final String CLOSE_OPTION = "Close";
            final DialogDescriptor dd = new DialogDescriptor(panel, title);
            dd.setOptions(new Object[]{CLOSE_OPTION});
            show(dd);
            // The chosen option is the same string object passed to setOptions, so the identity
            // test is true when Close was pressed.
            return dd.getValue() == CLOSE_OPTION;
        }

        /**
         * Zeigt einen fertig konfigurierten Dialog an.
         */
        public static void show(DialogDescriptor dd) {
            // Callers read dd.getValue() right after this returns, which relies on the descriptor
            // being modal so that setVisible blocks.
            Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
            dialog.setVisible(true);
            dialog.toFront();
        }
    }

    public static class PlainMessage {

        public static boolean showQuestion(String msg, String title) {
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                    msg, title, NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.QUESTION_MESSAGE
            );

            // Yes is matched through equals because the Yes and OK options hold equal values; No
            // and closing give false.
            return DialogDisplayer.getDefault().notify(nd).equals(NotifyDescriptor.OK_OPTION);
        }

        public static boolean showAskForConfirmation(String msg, String title) {
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                    msg, title, NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.QUESTION_MESSAGE
            );

            return DialogDisplayer.getDefault().notify(nd).equals(NotifyDescriptor.OK_OPTION);
        }

        public static boolean showInformation(String msg, String title) {
            // Despite the method name, the message is shown with the error type; the result is
            // true when dismissed with OK.
            NotifyDescriptor nd = new NotifyDescriptor.Message(msg, NotifyDescriptor.ERROR_MESSAGE);
            nd.setTitle(title);

            return DialogDisplayer.getDefault().notify(nd).equals(NotifyDescriptor.OK_OPTION);
        }
    }

    public static class FontUtil {

        public static Font showDialog(Font actualFont, String title) {
            // Uses the property editor registered for Font; its custom editor is edited in place
            // and read back only on OK, otherwise the passed font is returned.
            PropertyEditor pe = PropertyEditorManager.findEditor(Font.class);
            pe.setValue(actualFont);
            DialogDescriptor dd = new DialogDescriptor(pe.getCustomEditor(), title);
            DialogDisplayer.getDefault().createDialog(dd).setVisible(true);

            if (dd.getValue() == DialogDescriptor.OK_OPTION) {
                return (Font) pe.getValue();
            } else {
                return actualFont;
            }
        }
    }

    public static class FileUtils {

        /**
         * Loesst einen gegebenen Dateinnamen aus seinem internen Format wieder
         * in den echten Zustand auf.
         */
        public static String unescape(String name) {
            try {
                // Reflectively calls the declared static unescape of InstanceDataObject; any
                // failure, such as the method being absent or inaccessible, returns the name
                // unchanged.
                Method unescape = InstanceDataObject.class.getDeclaredMethod("unescape", String.class);
                unescape.setAccessible(true);
                return (String) unescape.invoke(null, name);
            } catch (Exception ex) {
                return name;
            }
        }

        /**
         * Prueft, ob ein gegebener Dateinname gueltig ist.
         */
        public static boolean isFilenameValid(String file) {
            File f = new File(file);

            try {
                // getCanonicalPath throws for names the file system cannot resolve, and the path
                // comparison then rejects names that File normalizes, such as "a//b" becoming
                // "a/b"; any exception yields false.
                f.getCanonicalPath();

                return f.getPath().equals(file);
            } catch (Exception e) {
            }

            return false;
        }
    }
}
