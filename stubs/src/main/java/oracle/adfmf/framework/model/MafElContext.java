// Stand-in for the container's EL context: a standard EL context with variables and resolvers.
package oracle.adfmf.framework.model;

import javax.el.ExpressionFactory;
import javax.el.StandardELContext;

public class MafElContext extends StandardELContext {

    public MafElContext(ExpressionFactory factory) {
        super(factory);
    }
}
