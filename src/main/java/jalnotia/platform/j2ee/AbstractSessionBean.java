package jalnotia.platform.j2ee;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Base of the platform's session beans: keeps the session context the
 * container hands in, with empty life-cycle methods.
 */
public abstract class AbstractSessionBean implements SessionBean {
    protected SessionContext ctx;

    public void setSessionContext(SessionContext ctx) throws EJBException {
        this.ctx = ctx;
    }

    public void ejbCreate() {
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void ejbRemove() throws EJBException {
    }
}
