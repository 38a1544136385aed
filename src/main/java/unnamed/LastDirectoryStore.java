/*
 * Persists one setting, the last key store folder, as the directory property in a properties file
 * under a hidden folder in the user's home. The singleton reads the file once when the class
 * initialises and rewrites the whole file on every change. Read and write errors are only logged,
 * and the in-memory value stays in use.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Remembers the last folder a key store was chosen from, in the settings folder of the program.
 */
public final class LastDirectoryStore {
    private static final Logger LOG = Logger.getLogger(LastDirectoryStore.class.toString());

    private static final LastDirectoryStore INSTANCE = new LastDirectoryStore();

    /**
     * Created with mkdirs in the constructor; if that fails, the result is ignored and a later
     * save fails and is logged.
     */
    private final File folder = new File(System.getProperty("user.home"), ".pdfsigner");

    private final File file = new File(folder, "settings.properties");

    private final Properties properties = new Properties();

    private LastDirectoryStore() {
        folder.mkdirs();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                LOG.log(Level.WARNING, "Failed to read settings", e);
            }
        }
    }

    /** Returns the shared instance. */
    public static LastDirectoryStore getInstance() {
        return INSTANCE;
    }

    /** Returns the remembered folder, or null. */
    public File getDirectory() {
        String path = properties.getProperty("directory");
        // Returns the stored path even if that folder no longer exists.
        return path == null ? null : new File(path);
    }

    /** Remembers the folder and saves the settings. */
    public void setDirectory(File directory) {
        // A null directory throws NullPointerException before anything is saved.
        properties.setProperty("directory", directory.getPath());
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Failed to save settings", e);
        }
    }

    /** Returns the path of the settings folder, which also holds the certificate backups. */
    public String getDirectoryPath() {
        // Returns the settings folder, not the remembered directory.
        return folder.getPath();
    }
}
