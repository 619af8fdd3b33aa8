package jalnotia.platform.util;

import java.io.Serializable;
import java.util.ArrayList;

import jalnotia.platform.util.factories.ClassInstantiatorFactory;
import jalnotia.platform.util.factories.Factory;
import jalnotia.platform.util.factories.NullObjectFactory;

/**
 * A variation of the java.util.ArrayList which transparently makes the list
 * grow automatically to accommodate any element at any index. This is useful
 * for helper object classes which picture themselves as onion structures where
 * the number of layers may be a variable and is not predetermined. For example:
 * <br>
 * <br>
 * <code>public class Planet {</code> <br>
 * <code>&nbsp;&nbsp;private ExpandableArrayList onionSkin = new ExpandableArrayList(Layer.class);
 * }</code> <br>
 * <code>public class Layer {</code> <br>
 * <code>&nbsp;&nbsp;private String color;</code> <br>
 * <code>&nbsp;&nbsp;private float thickness;</code> <br>
 * <br>
 * <code>Layer layer = (Layer) planet.onionSkin.get(2);</code> <br>
 * <code>//Creates and return an empty Layer if there wasn't one there,
 * else returns a reference to the existing layer at index 2.</code><br>
 * <code>layer.color = "Burnt Sienna"</code><br>
 * <br>
 * Note that all index references are 0-based. Same as java.util.ArrayList.
 */
public class ExpandableArrayList extends ArrayList implements Cloneable,
        Serializable {
    /**
     * Called once per missing slot whenever get or set reaches past the end.
     */
    protected Factory newElementFactory;

    /**
     * Constructor. Any new element added to this list will be created by the
     * null object factory.
     */
    public ExpandableArrayList() {
        super();
        newElementFactory = NullObjectFactory.getInstance();
    }

    /**
     * Constructor. Any new element added to this list will be an new instance
     * of the specified class.
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     */
    public ExpandableArrayList(Class defaultClassForNewElements) throws IllegalAccessException, InstantiationException {
        this(new ClassInstantiatorFactory(defaultClassForNewElements));
    }

    /**
     * Constructor. Any new element added to this list will be created via the
     * specified Factory object.
     */
    public ExpandableArrayList(Factory newElementFactory) {
        super();
        this.newElementFactory = newElementFactory;
    }

    /**
     * Sets the reference in this list at the specified index to the given
     * object. It is an extension of java.util.ArrayList.set(int, Object) in
     * that if the index is greater than the highest existing index, then the
     * list is grown appropriately and gaps between the highest existing index
     * and the replaced index will be filled with new elements created by this
     * list's element factory.
     */
    public Object set(int index, Object element) {
        // The target slot is also filled by the factory before it is overwritten. Setting index 5
        // on an empty list creates 6 elements and keeps 5 of them.
        extendListAsNeeded(index);
        return super.set(index, element);
    }

    /**
     * Returns a reference to the object stored at the specified index. It is an
     * extension of java.util.ArrayList.get(int) in that if the index is
     * greater than the highest existing index, then the list is grown
     * appropriately and gaps between the highest existing index and the
     * retrieved index will be filled with new elements created by this list's
     * element factory.
     */
    public Object get(int index) {
        // Reading can grow the list, so size() may change after get. Negative indexes still throw
        // from ArrayList.
        extendListAsNeeded(index);
        return super.get(index);
    }

    private void extendListAsNeeded(int index) {
        if (index >= size()) {
            // For example, size 2 and index 4 adds 3 elements, making size 5.
            int missingElements = index - size() + 1;
            for (int i = 0; i < missingElements; i++) {
                add(getNewElement());
            }
        }
    }

    /**
     * Subclasses may override this to vary the elements created.
     */
    protected Object getNewElement() {
        return newElementFactory.createObject();
    }
}
