/*
 * Stands in for JBoss's JNDI naming context: a read-only context over the names the
 * JBossContextFactory binds. lookup of any other name throws NameNotFoundException.
 */
package standin.jboss;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

public class JBossContext implements Context {

	private Hashtable bindings;
	private Hashtable environment;

	public JBossContext(Hashtable bindings, Hashtable environment) {
		this.bindings = bindings;
		this.environment = (environment == null) ? new Hashtable() : (Hashtable) environment.clone();
	}

	/**
	 * An empty name is looked up like any other name here and throws NameNotFoundException, unlike
	 * a standard JNDI context, which returns a new instance of itself for an empty name.
	 */
	public Object lookup(String name) throws NamingException {
		Object obj = bindings.get(name);
		if (obj == null) {
			throw new NameNotFoundException(name + " not bound");
		}
		return obj;
	}

	public Object lookup(Name name) throws NamingException {
		return lookup(name.toString());
	}

	public Hashtable getEnvironment() {
		return (Hashtable) environment.clone();
	}

	public void close() {
	}

	/**
	 * Binding, renaming, listing and subcontext calls all throw OperationNotSupportedException in
	 * this stub, unlike JBoss's naming context, which supports them.
	 */
	public void bind(Name name, Object obj) throws NamingException {
		throw new OperationNotSupportedException("bind");
	}

	public void bind(String name, Object obj) throws NamingException {
		throw new OperationNotSupportedException("bind");
	}

	public void rebind(Name name, Object obj) throws NamingException {
		throw new OperationNotSupportedException("rebind");
	}

	public void rebind(String name, Object obj) throws NamingException {
		throw new OperationNotSupportedException("rebind");
	}

	public void unbind(Name name) throws NamingException {
		throw new OperationNotSupportedException("unbind");
	}

	public void unbind(String name) throws NamingException {
		throw new OperationNotSupportedException("unbind");
	}

	public void rename(Name oldName, Name newName) throws NamingException {
		throw new OperationNotSupportedException("rename");
	}

	public void rename(String oldName, String newName) throws NamingException {
		throw new OperationNotSupportedException("rename");
	}

	public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
		throw new OperationNotSupportedException("list");
	}

	public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
		throw new OperationNotSupportedException("list");
	}

	public NamingEnumeration<javax.naming.Binding> listBindings(Name name) throws NamingException {
		throw new OperationNotSupportedException("listBindings");
	}

	public NamingEnumeration<javax.naming.Binding> listBindings(String name) throws NamingException {
		throw new OperationNotSupportedException("listBindings");
	}

	public void destroySubcontext(Name name) throws NamingException {
		throw new OperationNotSupportedException("destroySubcontext");
	}

	public void destroySubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException("destroySubcontext");
	}

	public Context createSubcontext(Name name) throws NamingException {
		throw new OperationNotSupportedException("createSubcontext");
	}

	public Context createSubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException("createSubcontext");
	}

	public Object lookupLink(Name name) throws NamingException {
		return lookup(name);
	}

	public Object lookupLink(String name) throws NamingException {
		return lookup(name);
	}

	/**
	 * Name parsing and composing throw OperationNotSupportedException here, unlike a JBoss
	 * context, which returns a parser and a composed name.
	 */
	public NameParser getNameParser(Name name) throws NamingException {
		throw new OperationNotSupportedException("getNameParser");
	}

	public NameParser getNameParser(String name) throws NamingException {
		throw new OperationNotSupportedException("getNameParser");
	}

	public Name composeName(Name name, Name prefix) throws NamingException {
		throw new OperationNotSupportedException("composeName");
	}

	public String composeName(String name, String prefix) throws NamingException {
		throw new OperationNotSupportedException("composeName");
	}

	public Object addToEnvironment(String propName, Object propVal) {
		return environment.put(propName, propVal);
	}

	public Object removeFromEnvironment(String propName) {
		return environment.remove(propName);
	}

	public String getNameInNamespace() {
		return "";
	}
}
