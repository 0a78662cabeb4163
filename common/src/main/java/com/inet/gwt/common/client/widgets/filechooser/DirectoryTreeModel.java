package com.inet.gwt.common.client.widgets.filechooser;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.gwt.view.client.TreeViewModel;
import com.inet.gwt.common.client.ErrorHandlingCallback;
import com.inet.gwt.common.client.i18n.CommonMessages;
import com.inet.gwt.common.client.images.Images;
import com.inet.gwt.common.client.widgets.ImageRenderer;
import com.inet.gwt.common.shared.model.filechooser.BasicDirectoryInfo;
import com.inet.gwt.common.shared.model.filechooser.DirectoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A model for a directory tree structure
 */
public class DirectoryTreeModel implements TreeViewModel {
    /**
     * Every placeholder item shares this list as its sub directories and file names, so it must
     * stay empty.
     */
    private static final List<DirectoryItem> EMPTY_LIST = new ArrayList<>(0);
    /**
     * Remembers the data provider created for each expanded directory item.
     */
    private Map<DirectoryItem, ListDataProvider<DirectoryItem>> providersByItem;
    private SingleSelectionModel<DirectoryItem> selectionModel;
    private List<DirectoryItem> rootItems;
    private BasicDirectoryInfo directoryInfo;
    private String filter;
    private DirectoryTreeWidget treeWidget;

    /**
     * Create a model for the tree of a directory info.
     *
     * @param directoryInfo the source of the root items
     * @param filter the name of the filter for the sub directories or null
     * @param treeWidget the widget that shows the tree
     */
    public DirectoryTreeModel(BasicDirectoryInfo directoryInfo, String filter, DirectoryTreeWidget treeWidget) {
        this.directoryInfo = directoryInfo;
        this.filter = filter;
        this.treeWidget = treeWidget;
        providersByItem = new HashMap<>();
        selectionModel = new SingleSelectionModel<>();
        rootItems = new ArrayList<>();
    }

    /**
     * The cell used to render directory items.
     */
    private final class DirectoryItemCell extends AbstractCell<DirectoryItem> {

        private DirectoryItemCell() {
            super();
        }

        /**
         * Render the icon and the name of a directory item. Empty placeholder items are not rendered.
         */
        @Override
        public void render(Context context, DirectoryItem item, SafeHtmlBuilder sb) {
            if (item != null) {
                // This is the display name of EmptyDirectoryItem, so such placeholders produce no
                // markup. A LoadingDirectoryItem has its own name and is still rendered.
                if ("0No Directories%&$/\\".equalsIgnoreCase(item.getDisplayName())) { //$NON-NLS-1$
                    return;
                }
                Image icon = item.getIcon();

                if (icon != null) {
                    sb.append(ImageRenderer.INSTANCE.renderImage(icon));
                }

                sb.appendEscaped(item.getDisplayName());
            }
        }

        /**
         * Pass the browser event to the default handling.
         */
        @Override
        public void onBrowserEvent(Context context, Element parent, DirectoryItem item, NativeEvent event,
                ValueUpdater<DirectoryItem> valueUpdater) {
            super.onBrowserEvent(context, parent, item, event, valueUpdater);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> NodeInfo<?> getNodeInfo(T value) {
        // A null value requests the root level. The initial root item is shown immediately,
        // followed by a loading placeholder.
        if (value == null) {
            boolean hasInitialRoot = directoryInfo.getInitialRootItem() != null;
            if (hasInitialRoot) {
                rootItems.add(directoryInfo.getInitialRootItem());
            }
            // Placeholder shown until the root items are loaded
            rootItems.add(new LoadingDirectoryItem(null));
            final ListDataProvider<DirectoryItem> rootProvider = new ListDataProvider<>(rootItems);
            directoryInfo.getRootItems(new ErrorHandlingCallback<List<DirectoryItem>>() {

                @Override
                public void handleError(Throwable t) {
                    GWT.log("Cannot get information about root-directories.", t); //$NON-NLS-1$
                }

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onSuccess(final List<DirectoryItem> roots) {
                    // The provider list is replaced only after the current event loop finishes.
                    Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {

                        @Override
                        public void execute() {
                            rootProvider.setList(roots);
                            // Scroll to the preselected item
                            if (hasInitialRoot) {
                                treeWidget.scrollToSelectedItem();
                            }
                            // Open the root node if only one element exists
                            if (roots.size() == 1) {
                                // When there is exactly one root, it is expanded right away.
                                treeWidget.getCellTree().getRootTreeNode().setChildOpen(0, true);
                            }
                        }
                    });

                }
            });

            return new DefaultNodeInfo<DirectoryItem>(rootProvider, new DirectoryItemCell(), selectionModel, null);
        } else if (value instanceof DirectoryItem) {
            DirectoryItem item = (DirectoryItem) value;
            List<DirectoryItem> subDirs = item.getSubDirs();
            // Computed before the placeholder is added, so this reflects only the sub directories
            // already present.
            final boolean hasSubDirs = !subDirs.isEmpty();
            if (!item.hasSubDirsLoaded()) {
                // Placeholder shown until the sub directories are loaded
                subDirs.add(new LoadingDirectoryItem(item));
            }
            final ListDataProvider<DirectoryItem> provider = new ListDataProvider<>(subDirs);
            // Loading is skipped when the sub directories are already loaded. In that case the
            // provider shows the existing list as it is.
            if (!item.hasSubDirsLoaded()) {
                // Load the data
                item.fetchSubDirs(new DirectoryItem.Callback() {

                    @Override
                    public void run() {
                        Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {

                            @Override
                            public void execute() {
                                // Reads getSubDirs() again so the provider shows the list as it is
                                // after loading.
                                provider.setList(item.getSubDirs());
                                // Scroll to the preselected item
                                if (hasSubDirs) {
                                    treeWidget.scrollToSelectedItem();
                                }
                            }
                        });
                    }
                }, filter);
            }
            providersByItem.put(item, provider);
            return new DefaultNodeInfo<DirectoryItem>(provider, new DirectoryItemCell(), selectionModel, null);
        }
        // Values that are neither null nor a DirectoryItem have no children.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLeaf(Object value) {
        // Items whose sub directories are not loaded yet are never leaves, so the tree still
        // offers to expand them. Loaded items are leaves only when their list is empty.
        if (value instanceof DirectoryItem) {
            List<DirectoryItem> subDirs = ((DirectoryItem) value).getSubDirs();
            return !((DirectoryItem) value).hasSubDirsLoaded() ? false : subDirs.isEmpty();
        }
        return false;
    }

    /**
     * Placeholder {@link DirectoryItem} without sub directories or files. It is not rendered in the tree.
     */
    public static class EmptyDirectoryItem implements DirectoryItem {

        /** The parent directory */
        private DirectoryItem parent;

        /**
         * Create an empty item
         * 
         * @param parent The parent directory
         */
        public EmptyDirectoryItem(DirectoryItem parent) {
            this.parent = parent;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getPath() {
            return ""; //$NON-NLS-1$
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getDisplayName() {
            return "0No Directories%&$/\\"; //$NON-NLS-1$
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public List<DirectoryItem> getSubDirs() {
            return EMPTY_LIST;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public List<DirectoryItem> getFilenames() {
            return EMPTY_LIST;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void fetchSubDirs(DirectoryItem.Callback callback, String filtername) {
            // Do nothing
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void fetchFilenames(DirectoryItem.Callback callback, String filtername) {
            // Do nothing
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isDirectory() {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public DirectoryItem getParent() {
            return parent;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Image getIcon() {
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean hasSubDirsLoaded() {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean hasPermissionsFile() {
            return false;
        }

    }

    /**
     * {@link DirectoryItem} which indicates that its informations are fetched from the server. Use it for not loaded sub
     * directories.
     */
    public static class LoadingDirectoryItem extends EmptyDirectoryItem {

        /**
         * Create a loading item
         * 
         * @param parent The parent directory
         */
        public LoadingDirectoryItem(DirectoryItem parent) {
            super(parent);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getDisplayName() {
            return CommonMessages.INSTANCE.fileChooser_LoadingDirectories();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Image getIcon() {
            return new Image(Images.INSTANCE.loader());
        }

    }
}
