/*
 * Serves the server side of a file chooser: it lists file system roots, builds the chain of
 * ancestor directories for a path, lists the folders or entries under a directory that pass a
 * named PathFilter, and hands repository requests to RepositoryService. Display names and icons
 * for every file system entry come from the Swing FileSystemView, or on macOS from a lazily
 * created JFileChooser, with the icon painted to a PNG and returned either as a data URI or as a
 * genImage link. The static initializer checks once whether the repository plugin is loaded and
 * registers the named filters that requests select through PathFilter.create. The four repository
 * methods throw ModuleException when that plugin was absent at class load.
 */
package com.inet.gwt.common.server;

import com.inet.gwt.common.server.i18n.Msg;
import com.inet.gwt.common.server.util.RepositoryService;
import com.inet.gwt.common.shared.CommonService;
import com.inet.gwt.common.shared.ModuleException;
import com.inet.gwt.common.shared.model.EnvironmentalData;
import com.inet.gwt.common.shared.model.filechooser.BasicDirectoryInfo;
import com.inet.gwt.common.shared.model.filechooser.DirectoryItem;
import com.inet.gwt.common.shared.model.filechooser.FileSystemDirectoryInfo;
import com.inet.gwt.common.shared.model.filechooser.FileSystemDirectoryItem;
import com.inet.gwt.common.shared.model.filechooser.RepoDirectoryItem;
import com.inet.lib.core.OS;
import com.inet.logging.LogManager;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.repository.Repository;
import com.inet.report.util.Base64;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * Service for browsing the server file system and the repository in file choosers.
 */
public class CommonServiceImpl extends GWTServiceServlet implements CommonService {

    /**
     * Computed once in the static block and never changed; it decides whether DirectoryFilterRepo
     * is registered and whether the repository methods work or throw.
     */
    private static final boolean repositoryLoaded;

    /**
     * Created lazily by getFileChooser; stays null if construction throws, and each later call
     * then tries again.
     */
    private JFileChooser fileChooser;

    /**
     * Set in the constructor and left null when getFileSystemView fails, so getIconUrl and
     * getDisplayName check it before use.
     */
    private FileSystemView fileSystemView;

    static {
        repositoryLoaded = ServerPluginManager.getInstance().isPluginLoaded("repository");
        // Accepts only existing, non-hidden regular files whose path ends with ".rpt"; it is not
        // registered by itself and serves only as the parent of the SchedulerReportFile filter.
        PathFilter parentFilter = new PathFilter(null) {
            protected boolean matches(String path) {
                if (path == null) {
                    return false;
                }

                File file = new File(path);
                if (file.isFile() && !file.isHidden()) {
                    // The suffix test is case-sensitive, so "Sales.RPT" is rejected.
                    return path.endsWith(".rpt");
                }
                return false;
            }
        };
        // Its own matches accepts directories; how that result is combined with the parent
        // filter's is decided inside PathFilter.
        PathFilter.register("SchedulerReportFile", new PathFilter(parentFilter) {
            protected boolean matches(String path) {
                if (path == null) {
                    return false;
                }

                return (new File(path)).isDirectory();
            }
        });
        PathFilter.register("DirectoryFilter", new PathFilter(null) {
            protected boolean matches(String path) {
                if (path == null) {
                    return false;
                }

                return (new File(path)).isDirectory();
            }
        });
        if (repositoryLoaded) {
            // Matches a path only when the current repository exists and has a folder at that
            // path; with no repository bound it rejects everything.
            PathFilter.register("DirectoryFilterRepo", new PathFilter(null) {
                protected boolean matches(String path) {
                    Repository repo = RepositoryService.REPOSITORY.get();
                    if (repo == null) {
                        return false;
                    }

                    return repo.getFolder(path) != null;
                }
            });
        }
    }

    /**
     * Default constructor.
     */
    public CommonServiceImpl() {
        // Takes the module loader from DevModeModuleLoader and passes it on to the main
        // constructor.
        this(DevModeModuleLoader.getModuleLoader());
    }

    /**
     * Create a new {@link CommonServiceImpl}
     * @param aModuleLoader the module loader
     */
    public CommonServiceImpl(ModuleLoader aModuleLoader) {
        super(aModuleLoader);
        // A failure here is only logged; with fileSystemView left null, names fall back to the
        // file name and icons to the UIManager defaults.
        try {
            fileSystemView = FileSystemView.getFileSystemView();
        } catch (Throwable e) {
            LogManager.getLogger("Remotegui").warn("Cannot access fileSystem-view: icons and labels in filechooser may be missing or wrong");
            LogManager.getLogger("Remotegui").warn(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<DirectoryItem> getServerFileSystemRoots(boolean useDataUriForIcon) {
        List<DirectoryItem> items = new ArrayList<>();
        FileSystemView fsv = FileSystemView.getFileSystemView();
        List<File> roots = new ArrayList<>();
        // The TreeSet drops roots found by more than one source, for example "/" returned by both
        // getRoots and listRoots on Unix, and keeps them ordered by File's natural order.
        TreeSet<File> testRoots = new TreeSet<>();

        try {
            // add desktop and home directory
            File f = new File(System.getProperty("user.home") + File.separator + "Desktop");
            // The Desktop folder is offered only outside Windows and only if it exists; the home
            // folder is offered on every OS when it exists.
            if (!OS.isWindows() && f.exists()) {
                testRoots.add(f);
            }
            f = new File(System.getProperty("user.home"));
            if (f.exists()) {
                testRoots.add(f);
            }

        } catch (SecurityException ignore) {
            // ignore; we can't access the user home folder
        }

        // On macOS the roots are the subfolders of /Volumes plus /Applications, and the default
        // roots from FileSystemView and File.listRoots are not consulted.
        if (OS.isMac()) {
            try {
                String fSep = String.valueOf(File.separatorChar);

                /* Add all volumes */
                File[] volumes = (new File(fSep + "Volumes" + fSep)).listFiles(new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isDirectory();
                    }
                });
                /* Add Applications */
                testRoots.add(new File(fSep + "Applications" + fSep));
                // listFiles returns null when the folder is missing or cannot be read, which would
                // otherwise throw in the loop.
                if (volumes != null) {
                    for (File f : volumes) {
                        testRoots.add(f);
                    }
                }

            } catch (SecurityException ignore) {
                // ignore; we can't access the mounts folder
            }

        } else {
            // On other Unix systems the subfolders of /media are added before the default roots.
            if (OS.isUnix()) {
                // add the mounted media
                try {
                    String fSep = String.valueOf(File.separatorChar);
                    File[] volumes = (new File(fSep + "media" + fSep)).listFiles(new FileFilter() {

                        @Override
                        public boolean accept(File pathname) {
                            return pathname.isDirectory();
                        }
                    });
                    if (volumes != null) {
                        for (File f : volumes) {
                            testRoots.add(f);
                        }
                    }

                } catch (SecurityException ignore) {
                    // ignore; we can't access the mounts folder
                }
            }

            /* Add default roots */
            File[] suppliedRoots = null;
            try {
                // getRoots and listRoots are guarded separately so that one failing still leaves
                // the roots of the other.
                suppliedRoots = fsv.getRoots();
            } catch (Throwable e) {
                /* ignore */
            }
            File[] java10Roots = null;
            try {
                java10Roots = File.listRoots();
            } catch (Throwable e) {
                /* ignore */
            }
            if (suppliedRoots != null) {
                for (File f : suppliedRoots) {
                    // On Windows only entries that FileSystemView reports as drives are kept; if
                    // that check throws, the entry is kept anyway.
                    if (OS.isWindows()) {
                        try {
                            if (fsv.isDrive(f)) {
                                testRoots.add(f);
                            }
                        } catch (Throwable e) {
                            /* drive check not available */
                            testRoots.add(f);
                        }
                    } else {
                        testRoots.add(f);
                    }
                }
            }
            if (java10Roots != null) {
                for (File f : java10Roots) {
                    if (OS.isWindows()) {
                        try {
                            if (fsv.isDrive(f)) {
                                testRoots.add(f);
                            }
                        } catch (Throwable e) {
                            /* drive check not available */
                            testRoots.add(f);
                        }
                    } else {
                        testRoots.add(f);
                    }
                }
            }
        }

        /* Only add accessible roots */
        for (File f : testRoots) {
            // Defaults to true so that a failing isTraversable check does not drop the root.
            boolean traversable = true;
            try {
                traversable = fsv.isTraversable(f);
            } catch (Throwable e) {
                /* assume traversable */
            }
            // Only existing, readable roots survive; outside Windows, floppy drives are also left
            // out unless the floppy check itself throws.
            if (traversable && f.exists() && f.canRead()) {
                if (OS.isWindows()) {
                    roots.add(f);
                } else {
                    try {
                        if (!fsv.isFloppyDrive(f)) {
                            roots.add(f);
                        }
                    } catch (Throwable e) {
                        /* floppy check not available */
                        roots.add(f);
                    }
                }
            }
        }
        Collections.sort(roots);

        for (File r : roots) {
            // Readability is checked again just before the item is built.
            if (r.canRead()) {
                FileSystemDirectoryItem item = new FileSystemDirectoryItem(
                                                                           r.getPath(),
                                                                           getDisplayName(r),
                                                                           true, getIconUrl(r, useDataUriForIcon));
                // Marks whether the root directly contains a ".inet.permissions" file; the same
                // flag is set on every directory item this class builds.
                item.setHasPermissionsFile(new File(r, ".inet.permissions").exists());
                items.add(item);
            }
        }

        return items;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BasicDirectoryInfo getServerFileSystemInfo(String path, boolean useDataUriForIcon) {
        // A null path becomes "", which is not a directory and has no parent, so the loop ends at
        // once and the result carries a null directory.
        File f = new File(path == null ? "" : path);
        FileSystemDirectoryItem lastDirectory = null;
        // When the path names a file, its name is kept as the selected file and the walk starts
        // from the file, which is skipped because it is not a directory.
        String lastFile = f.isFile() ? f.getName() : null;
        // Walks up through getParentFile, making each directory the parent of the previous one, so
        // the returned item is the topmost ancestor holding a single chain of subDirs. Example:
        // "/home/u/a.rpt" gives lastFile "a.rpt" and the item "/" with subDirs [home], whose
        // subDirs are [u]. For a relative path the walk stops at its first segment.
        while (f != null) {
            if (f.isDirectory()) {
                String p;
                try {
                    // The canonical path resolves "." and ".." segments and symbolic links; if
                    // that fails, the absolute path is used instead.
                    p = f.getCanonicalPath();
                } catch (IOException e) {
                    p = f.getAbsolutePath();
                }
                FileSystemDirectoryItem dir = new FileSystemDirectoryItem(p,
                                                                          getDisplayName(f),
                                                                          true, getIconUrl(f, useDataUriForIcon));
                dir.setHasPermissionsFile(new File(f, ".inet.permissions").exists());
                if (lastDirectory != null) {
                    lastDirectory.setParent(dir);
                    dir.getSubDirs().add(lastDirectory);
                }
                lastDirectory = dir;
            }
            f = f.getParentFile();
        }

        return new FileSystemDirectoryInfo(lastFile, File.separator, lastDirectory);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<FileSystemDirectoryItem> getFileSystemSubdirs(String path, String filter, boolean useDataUriForIcon) {
        // path must not be null, because new File(null) throws NullPointerException.
        File basePath = new File(path);
        List<FileSystemDirectoryItem> files = new ArrayList<>();
        if (basePath.exists() && basePath.canRead()) {
            // The filter is looked up by name and always receives absolute paths.
            PathFilter fileFilter = PathFilter.create(filter);
            File[] content = basePath.listFiles();
            // if the folder is not accessible listFiles returns null 
            if (content == null) {
                return files;
            }
            // Sorts by File's natural order so that the result keeps a stable order.
            Arrays.sort(content);

            for (File f : content) {
                // Only directories that also pass the filter are returned; each item keeps
                // f.getPath(), which stays relative when the given path is relative.
                if (f.isDirectory() && fileFilter.accept(f.getAbsolutePath())) {
                    FileSystemDirectoryItem p = new FileSystemDirectoryItem(f.getPath(),
                                                                            getDisplayName(f),
                                                                            true,
                                                                            getIconUrl(f, useDataUriForIcon));
                    p.setHasPermissionsFile(new File(f, ".inet.permissions").exists());
                    files.add(p);
                }
            }
        }
        return files;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<FileSystemDirectoryItem> getFileSystemFiles(String path, String filter, boolean useDataUriForIcon) {
        File basePath = new File(path);
        List<FileSystemDirectoryItem> files = new ArrayList<>();
        if (basePath.exists() && basePath.canRead()) {
            PathFilter fileFilter = PathFilter.create(filter);
            File[] content = basePath.listFiles();
            // if the folder is not accessible listFiles returns null 
            if (content == null) {
                return files;
            }
            Arrays.sort(content);

            for (File f : content) {
                // Files and directories both pass here if the filter accepts them, and each item
                // stores its absolute path.
                if (fileFilter.accept(f.getAbsolutePath())) {
                    FileSystemDirectoryItem p = new FileSystemDirectoryItem(f.getAbsolutePath(),
                                                                            getDisplayName(f),
                                                                            f.isDirectory(),
                                                                            getIconUrl(f, useDataUriForIcon));
                    // The permissions flag is only looked up for directories.
                    if (f.isDirectory()) {
                        p.setHasPermissionsFile(new File(f, ".inet.permissions").exists());
                    }
                    files.add(p);
                }
            }

            // directories first, then by path ignoring case
            Collections.sort(files, new Comparator<FileSystemDirectoryItem>() {

                @Override
                public int compare(FileSystemDirectoryItem i1, FileSystemDirectoryItem i2) {
                    if (i1.isDirectory() == i2.isDirectory()) {
                        return i1.getPath().compareToIgnoreCase(i2.getPath());
                    } else if (i1.isDirectory() && !i2.isDirectory()) {
                        return -1;
                    } else if (!i1.isDirectory() && i2.isDirectory()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }

        return files;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BasicDirectoryInfo getServerRepositoryInfo(String path, String repo) throws ModuleException {
        // All four repository methods check this flag first and throw a ModuleException carrying
        // the localized "noRepo" message when the plugin was not loaded.
        if (!repositoryLoaded) {
            throw new ModuleException(Msg.getMsg("noRepo"));
        }
        return RepositoryService.getServerRepositoryInfo(path, repo);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<DirectoryItem> getServerRepositoryRoots(String repo) throws ModuleException {
        if (!repositoryLoaded) {
            throw new ModuleException(Msg.getMsg("noRepo"));
        }
        return RepositoryService.getServerRepositoryRoots(repo);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<RepoDirectoryItem> getRepoSubdirs(String path, String filter, String repo) throws ModuleException {
        if (!repositoryLoaded) {
            throw new ModuleException(Msg.getMsg("noRepo"));
        }
        return RepositoryService.getRepoSubdirs(path, filter, repo);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<RepoDirectoryItem> getRepoFiles(String path, String filter, String repo) throws ModuleException {
        if (!repositoryLoaded) {
            throw new ModuleException(Msg.getMsg("noRepo"));
        }
        return RepositoryService.getRepoFiles(path, filter, repo);
    }

    /* (non-Javadoc)
     * @see com.inet.gwt.common.shared.CommonService#getCurrentUserData()
     */
    @Override
    public EnvironmentalData getCurrentUserData() {
        // Always throws, so callers get a RuntimeException rather than data.
        throw new RuntimeException("Not supported anymore");
    }

    /**
     * Tries the platform icon first, then the UIManager default for directories or files, and
     * returns null only when none of these gives an icon.
     */
    private String getIconUrl(File f, boolean useDataUriForIcon) {
        if (f == null) {
            return null;
        }
        Icon icon = null;
        try {
            // on mac the icons are taken from the JFileChooser
            if (OS.isMac() && getFileChooser() != null) {
                icon = getFileChooser().getIcon(f);
            } else {
                if (fileSystemView != null) {
                    icon = fileSystemView.getSystemIcon(f);
                }
            }
        } catch (Throwable e) {
            // ignore, fall back to the default icons
        }
        if (icon == null) {
            try {
                icon = UIManager.getIcon(f.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
            } catch (Throwable e) {
                // ignore missing icons
            }
            if (icon == null) {
                return null;
            }
        }

        // The icon is painted at its own reported size into an ARGB image; an icon reporting zero
        // width or height makes this constructor throw IllegalArgumentException, which is not
        // caught here.
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // getFileChooser may return null here, in which case paintIcon gets no component.
        icon.paintIcon(getFileChooser(), g, 0, 0);
        g.dispose();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // If writing fails, the stack trace is printed and whatever bytes were written are
            // still used below.
            ImageIO.write(image, "PNG", out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A data URI embeds the PNG bytes in Base64 so the client needs no second request;
        // otherwise the image is stored in GenImageServlet and a relative link carrying the
        // returned id is handed out.
        if (useDataUriForIcon) {
            String base64 = Base64.encodeBytes(out.toByteArray());
            return "data:image/png;base64," + base64;
        } else {
            String id = GenImageServlet.store(image);
            return "genImage?id=" + id;
        }
    }

    /**
     * Falls back in order: the platform display name, then the file's own name, then its full
     * path. Example: for the root "/", getName is empty, so the result is "/".
     */
    private String getDisplayName(File f) {
        String displayName = "";
        try {
            // on mac the names are taken from the JFileChooser
            if (OS.isMac() && getFileChooser() != null) {
                displayName = getFileChooser().getName(f);
            } else {
                if (fileSystemView != null) {
                    displayName = fileSystemView.getSystemDisplayName(f);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        if (displayName.length() == 0) {
            displayName = f.getName();
        }
        if (displayName.length() == 0) {
            displayName = f.toString();
        }
        return displayName;
    }

    /**
     * Creates the chooser on first use and tries again on each call while it is still null.
     */
    private JFileChooser getFileChooser() {
        if (fileChooser == null) {
            try {
                fileChooser = new JFileChooser();
            } catch (Throwable e) { /* there is no ui possible, ignore */ }
        }
        return fileChooser;
    }

    @Override
    public String getRpcContext() {
        // The path under which this service is reached by the client.
        return "/commonService";
    }
}
