/*
 * Holds a FileOpenPlugin reference; attachActivity adds one to the binding's listeners list.
 */
package app.fileopen;

public final class BindingHolder {

    public final FileOpenPlugin plugin;

    public BindingHolder(FileOpenPlugin fileOpenPlugin) {
        this.plugin = fileOpenPlugin;
    }
}
