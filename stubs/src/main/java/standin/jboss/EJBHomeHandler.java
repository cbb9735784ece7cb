/*
 * Stands in for JBoss's EJB container: each home bound in JNDI is a dynamic proxy of the
 * bean's Home interface whose create() hands back the stateless bean itself, in the same JVM
 * and by reference (one instance per bean, made on the first create() with its no-arg
 * constructor). Interfaces and beans are loaded by name: com.airejb.<bean>.<X>Home and
 * com.airejb.<bean>.<X>Bean.
 */
package standin.jboss;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.log4j.Logger;

public class EJBHomeHandler implements InvocationHandler {

	static Logger Log = Logger.getLogger(EJBHomeHandler.class);

	private String jndiName;
	private String beanClassName;
	private Object bean = null;

	private EJBHomeHandler(String jndiName, String beanClassName) {
		this.jndiName = jndiName;
		this.beanClassName = beanClassName;
	}

	/** Makes the home of a bean: a proxy implementing homeClassName (...Home), serving ...Bean. */
	public static Object newHome(String jndiName, String homeClassName) throws ClassNotFoundException {
		Class homeClass = Class.forName(homeClassName);
		String beanClassName = homeClassName.substring(0, homeClassName.length() - "Home".length()) + "Bean";
		return Proxy.newProxyInstance(homeClass.getClassLoader(), new Class[] {homeClass},
				new EJBHomeHandler(jndiName, beanClassName));
	}

	private synchronized Object getBean() throws Exception {
		if (bean == null) {
			bean = Class.forName(beanClassName).getDeclaredConstructor().newInstance();
			Log.debug("EJBHomeHandler: created " + beanClassName + " for " + jndiName);
		}
		return bean;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		if (name.equals("create") && (args == null || args.length == 0)) {
			return getBean();
		}
		if (method.getDeclaringClass() == Object.class) {
			if (name.equals("equals")) {
				return Boolean.valueOf(proxy == args[0]);
			}
			if (name.equals("hashCode")) {
				return Integer.valueOf(System.identityHashCode(proxy));
			}
			if (name.equals("toString")) {
				return "EJBHome[" + jndiName + "]";
			}
		}
		throw new UnsupportedOperationException(jndiName + ": home method " + name + " is not served");
	}
}
