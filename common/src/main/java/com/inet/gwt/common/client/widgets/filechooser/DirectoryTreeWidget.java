package com.inet.gwt.common.client.widgets.filechooser;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.cellview.client.CellTree;
import com.google.gwt.user.client.ui.Composite;
import com.inet.gwt.common.shared.model.filechooser.BasicDirectoryInfo;

/**
 * Widget which shows directories in a {@link CellTree}.
 */
public class DirectoryTreeWidget extends Composite {

    private CellTree cellTree;

    /**
     * Create a tree of the directories of a directory info.
     *
     * @param directoryInfo the source of the root items
     * @param filter the name of the filter for the sub directories or null
     */
    public DirectoryTreeWidget(BasicDirectoryInfo directoryInfo, String filter) {
        cellTree = new CellTree(new DirectoryTreeModel(directoryInfo, filter, this), null);
        initWidget(cellTree);
    }

    /**
     * Scroll to selected item
     */
    public void scrollToSelectedItem() {
        // Deferred so the DOM already contains the freshly rendered rows, including the selected
        // one.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

            @Override
            public void execute() {
                Element cellTreeElement = cellTree.getElement();
                NodeList<Element> divs = cellTreeElement.getElementsByTagName("div"); //$NON-NLS-1$

                // Matches any class containing "selectedItem" as a substring. When several divs
                // match, the last one scrolled into view decides the final position.
                for (int i = 0; i < divs.getLength(); i++) {
                    Element div = divs.getItem(i);
                    String className = div.getClassName();
                    if (className != null && className.contains("selectedItem")) { //$NON-NLS-1$
                        div.scrollIntoView();
                    }
                }
            }
        });
    }

    /**
     * @return The CellTree widget
     */
    public CellTree getCellTree() {
        return cellTree;
    }

}
