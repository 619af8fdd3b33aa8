package jalnotia.platform.j2ee.command;

import javax.ejb.EJBContext;

/**
 * Represents the need to have an <code>EJBContext</code> associated with the command.  This is
 * particularly helpful for bean-manged transactions.
 */
public interface NeedsEJBContext {
    /**
     * Sets the <code>EJBContext</code> of the class.
     * @param ejbContext the <code>EJBContext</code> of the class.
     */
	public void setEJBContext(EJBContext ejbContext);
}
