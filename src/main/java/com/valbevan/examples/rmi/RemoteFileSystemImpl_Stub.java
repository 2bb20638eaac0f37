/*
 * Client-side proxy for the RemoteFileSystem interface. Each method forwards its call over Java
 * RMI through the inherited RemoteRef and turns the reply back into a local return value or
 * exception. A static initializer decides once, when the class loads, which of two call protocols
 * every method uses. One is the reflective RemoteRef.invoke, given a cached Method and a
 * per-method hash. The other is the older newCall, invoke and done sequence, keyed by a position
 * in the operations table plus interfaceHash. In the older sequence a method opens a call, writes
 * any arguments in parameter order, invokes, reads any result, then releases the call. All shared
 * state is static, and only the initializer writes it.
 */
package com.valbevan.examples.rmi;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

//	****************************************************************************
//	*	CLASS:			RemoteFileSystemImpl_Stub
//	****************************************************************************
public final class RemoteFileSystemImpl_Stub
								extends RemoteStub
								implements RemoteFileSystem, Remote
{
	/**
	 * Passed to newCall on every older-protocol call to identify the interface version the
	 * receiving side must agree on. The reflective path does not use it; that path passes a
	 * separate hash for each method instead.
	 */
	private static final long interfaceHash = -2641653172368848873L;
	/**
	 * Fixes the serialized form of this stub, which RMI marshals whenever the stub itself is
	 * passed or returned. Changing it breaks deserialization of stubs serialized with a different
	 * value.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * Set only by the static initializer and false by default. It stays false, or is reset to
	 * false, if any reflective lookup there fails. In that case every method takes the
	 * operations-table path.
	 */
	private static boolean useNewInvoke;
	/**
	 * Cached reflective handles, one per remote operation, filled in by the static initializer;
	 * each numeric suffix equals the position of the same method in operations. They may stay null
	 * when useNewInvoke is false, and the methods read them only when it is true.
	 */
	private static java.lang.reflect.Method $method_createDirectories_0;
	private static java.lang.reflect.Method $method_createDirectory_1;
	private static java.lang.reflect.Method $method_createFileObject_2;
	private static java.lang.reflect.Method $method_createFileObject_3;
	private static java.lang.reflect.Method $method_createFileObject_4;
	private static java.lang.reflect.Method $method_deleteFile_5;
	private static java.lang.reflect.Method $method_doesFileExist_6;
	private static java.lang.reflect.Method $method_getAbsolutePath_7;
	private static java.lang.reflect.Method $method_getCanonicalPath_8;
	private static java.lang.reflect.Method $method_getDirectoryType_9;
	private static java.lang.reflect.Method $method_getFileSeparator_10;
	private static java.lang.reflect.Method $method_getFileSubType_11;
	private static java.lang.reflect.Method $method_getFileSystemRoot_12;
	private static java.lang.reflect.Method $method_getFiles_13;
	private static java.lang.reflect.Method $method_getLastModifiedTime_14;
	private static java.lang.reflect.Method $method_getLength_15;
	private static java.lang.reflect.Method $method_getParentDirectory_16;
	private static java.lang.reflect.Method $method_isAbsolute_17;
	private static java.lang.reflect.Method $method_isFileSystemRoot_18;
	private static java.lang.reflect.Method $method_isHiddenFile_19;
	private static java.lang.reflect.Method $method_isProtected_20;
	private static java.lang.reflect.Method $method_isReadOnly_21;
	private static java.lang.reflect.Method $method_isRegularFile_22;
	private static java.lang.reflect.Method $method_isTraversable_23;
	private static java.lang.reflect.Method $method_loadIntoFileSystem_24;
	private static java.lang.reflect.Method $method_renameFile_25;
	private static java.lang.reflect.Method $method_retrieveFromFileSystem_26;
	private static java.lang.reflect.Method $method_setFileSubType_27;
	/**
	 * Signature table for the older protocol. newCall takes a position in this array, so each
	 * method's hard-coded index must point at its own signature. For example, deleteFile passes 5,
	 * the sixth entry. Reordering or inserting entries without updating every index would send
	 * calls to the wrong operation.
	 */
	private static final Operation[] operations = {
		new Operation("boolean createDirectories(java.io.File)"),
		new Operation("boolean createDirectory(java.io.File)"),
		new Operation("java.io.File createFileObject(java.io.File, java.lang.String)"),
		new Operation("java.io.File createFileObject(java.lang.String)"),
		new Operation("java.io.File createFileObject(java.lang.String, java.lang.String)"),
		new Operation("boolean deleteFile(java.io.File)"),
		new Operation("boolean doesFileExist(java.io.File)"),
		new Operation("java.lang.String getAbsolutePath(java.io.File)"),
		new Operation("java.lang.String getCanonicalPath(java.io.File)"),
		new Operation("int getDirectoryType(java.io.File)"),
		new Operation("java.lang.String getFileSeparator()"),
		new Operation("java.lang.Class getFileSubType()"),
		new Operation("java.io.File getFileSystemRoot()"),
		new Operation("java.io.File getFiles(java.io.File, boolean)[]"),
		new Operation("long getLastModifiedTime(java.io.File)"),
		new Operation("long getLength(java.io.File)"),
		new Operation("java.io.File getParentDirectory(java.io.File)"),
		new Operation("boolean isAbsolute(java.io.File)"),
		new Operation("boolean isFileSystemRoot(java.io.File)"),
		new Operation("boolean isHiddenFile(java.io.File)"),
		new Operation("boolean isProtected(java.io.File)"),
		new Operation("boolean isReadOnly(java.io.File)"),
		new Operation("boolean isRegularFile(java.io.File)"),
		new Operation("boolean isTraversable(java.io.File)"),
		new Operation("java.io.File loadIntoFileSystem(java.lang.Object, java.io.File, boolean)"),
		new Operation("boolean renameFile(java.io.File, java.io.File)"),
		new Operation("java.lang.Object retrieveFromFileSystem(java.io.File)"),
		new Operation("void setFileSubType(java.lang.Class)")
	};
	
	//	****************************************************************************
	//	*	Constructor
	//	****************************************************************************
	public RemoteFileSystemImpl_Stub()
	{ super(); }
	
	//	****************************************************************************
	//	*	Constructor
	//	****************************************************************************
	public RemoteFileSystemImpl_Stub(RemoteRef ref)
	{ super(ref); }
	
	//	****************************************************************************
	//	*	Method:		createDirectories()
	//	****************************************************************************
	public boolean createDirectories(File file) throws RemoteException
	{
		// The outer try sorts failures. RuntimeException and RemoteException pass through
		// unchanged. Any other checked exception, which the interface does not declare, is wrapped
		// in UnexpectedException so the method still throws only what it declares.
		try
		{
			if (useNewInvoke)
			{
				// On the reflective path the argument is packed into an Object array, and the long
				// identifies the method to the receiving side. Any result comes back boxed.
				Object result = ref.invoke(this, $method_createDirectories_0, new Object[] { file }, -8531406663111022992L);
				// The reply is expected to be a Boolean. Any other type raises ClassCastException,
				// which the RuntimeException catch rethrows as is.
				return ((Boolean) result).booleanValue();
			}
			else
			{
				// Index 0 selects "boolean createDirectories(java.io.File)" in operations.
				RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
				
				// Failures while writing arguments become MarshalException, a RemoteException, so
				// callers can tell that nothing was executed remotely because of a send-side
				// error.
				try
				{
					ObjectOutput out = call.getOutputStream();
					// The File goes out as a serialized object; a null argument is written as a
					// null reference rather than rejected here.
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				// Sends the call and blocks for the reply. An exception thrown by the remote
				// method is rethrown from this call, so the read below is skipped.
				ref.invoke(call);
				
				try
				{
					// The result was written as a raw primitive, so it is read with readBoolean,
					// not readObject. The finally releases the call whether the read succeeds or
					// fails.
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		createDirectory()
	//	****************************************************************************
	public boolean createDirectory(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Same reflective pattern as createDirectories; only the Method handle and the
				// hash differ.
				Object result = ref.invoke(this, $method_createDirectory_1, new Object[] { file }, 8637633631436062128L);
				return ((Boolean) result).booleanValue();
			}
			else
			{
				// Index 1 selects "boolean createDirectory(java.io.File)".
				RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		createFileObject()
	//	****************************************************************************
	public File createFileObject(File dir, String name) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Both arguments go into the array in declared order, dir first.
				Object result = ref.invoke(this, $method_createFileObject_2, new Object[] { dir, name }, -3615732060186285459L);
				return (File) result;
			}
			else
			{
				// Index 2 is the File, String overload. The three createFileObject overloads sit
				// at 2, 3 and 4, so this index alone tells them apart on the wire.
				RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					// Arguments are written in parameter order. Swapping these two writes would
					// hand the receiving side a String where it reads a File.
					out.writeObject(dir);
					out.writeObject(name);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					// readObject can also throw ClassNotFoundException when the returned object's
					// class cannot be loaded here. That is mapped to UnmarshalException like an
					// I/O failure.
					return (File) in.readObject();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				catch (ClassNotFoundException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		createFileObject()
	//	****************************************************************************
	public File createFileObject(String path) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Single-argument overload; the array holds just the path string.
				Object result = ref.invoke(this, $method_createFileObject_3, new Object[] { path }, -3160995229040416679L);
				return (File) result;
			}
			else
			{
				// Index 3 is "java.io.File createFileObject(java.lang.String)".
				RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(path);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return (File) in.readObject();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				catch (ClassNotFoundException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		createFileObject()
	//	****************************************************************************
	public File createFileObject(String parentPath, String name) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Both strings go in the array, parentPath first.
				Object result = ref.invoke(this, $method_createFileObject_4, new Object[] { parentPath, name }, -6912150140552486763L);
				return (File) result;
			}
			else
			{
				// Index 4 is the String, String overload, the last of the three createFileObject
				// entries.
				RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					// parentPath is written before name to match the order the signature lists
					// them.
					out.writeObject(parentPath);
					out.writeObject(name);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return (File) in.readObject();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				catch (ClassNotFoundException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		deleteFile()
	//	****************************************************************************
	public boolean deleteFile(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// A Boolean reply is unboxed to the primitive result.
				Object result = ref.invoke(this, $method_deleteFile_5, new Object[] { file }, 3201699435203190789L);
				return ((Boolean) result).booleanValue();
			}
			else
			{
				// Index 5 is "boolean deleteFile(java.io.File)".
				RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		doesFileExist()
	//	****************************************************************************
	public boolean doesFileExist(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Reflective path for the existence check; the reply is unboxed like other boolean
				// results.
				Object result = ref.invoke(this, $method_doesFileExist_6, new Object[] { file }, -1293790519102493177L);
				return ((Boolean) result).booleanValue();
			}
			else
			{
				// Index 6 is "boolean doesFileExist(java.io.File)".
				RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		getAbsolutePath()
	//	****************************************************************************
	public String getAbsolutePath(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// The reply is cast to String; a null reply stays null.
				Object result = ref.invoke(this, $method_getAbsolutePath_7, new Object[] { file }, -69919294637026994L);
				return (String) result;
			}
			else
			{
				// Index 7 is "java.lang.String getAbsolutePath(java.io.File)".
				RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return (String) in.readObject();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				catch (ClassNotFoundException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		getCanonicalPath()
	//	****************************************************************************
	public String getCanonicalPath(File file) throws IOException, RemoteException
	{
		// This outer try catches IOException instead of RemoteException, because the method
		// declares IOException. RemoteException, MarshalException and UnmarshalException are all
		// IOException subclasses, so they still pass through unchanged.
		try
		{
			if (useNewInvoke)
			{
				Object result = ref.invoke(this, $method_getCanonicalPath_8, new Object[] { file }, 298901191715591909L);
				return (String) result;
			}
			else
			{
				// Index 8 is "java.lang.String getCanonicalPath(java.io.File)".
				RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return (String) in.readObject();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				catch (ClassNotFoundException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (IOException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		getDirectoryType()
	//	****************************************************************************
	public int getDirectoryType(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = ref.invoke(this, $method_getDirectoryType_9, new Object[] { file }, 866368053501950182L);
				// An int result comes back boxed as Integer on this path.
				return ((Integer) result).intValue();
			}
			else
			{
				RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					// The older path reads the raw int with readInt.
					return in.readInt();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		getFileSeparator()
	//	****************************************************************************
	public String getFileSeparator() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// No parameters, so null is passed in place of an argument array.
				Object result = ref.invoke(this, $method_getFileSeparator_10, null, -6475194358649478372L);
				return (String) result;
			}
			else
			{
				// Index 10. No output stream is opened because there is nothing to marshal, so
				// invoke follows newCall directly.
				RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return (String) in.readObject();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				catch (ClassNotFoundException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		getFileSubType()
	//	****************************************************************************
	public Class<?> getFileSubType() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Reflective call with no arguments; the reply is a Class object.
				Object result = ref.invoke(this, $method_getFileSubType_11, null, -9063627967771872183L);
				return (Class) result;
			}
			else
			{
				RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					// Deserializing a Class needs that class to be loadable locally. Otherwise
					// ClassNotFoundException surfaces as UnmarshalException.
					return (Class) in.readObject();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				catch (ClassNotFoundException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		getFileSystemRoot()
	//	****************************************************************************
	public File getFileSystemRoot() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// No-argument call; the reply is cast to File.
				Object result = ref.invoke(this, $method_getFileSystemRoot_12, null, 907831339930202772L);
				return (File) result;
			}
			else
			{
				// Index 12. As with the other no-argument methods, the write step is skipped
				// entirely.
				RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return (File) in.readObject();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				catch (ClassNotFoundException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		getFiles()
	//	****************************************************************************
	public File[] getFiles(File dir, boolean useFileHiding) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// The primitive flag must be boxed to fit in the Object array.
				Object result = ref.invoke(this, $method_getFiles_13, new Object[] { dir, new Boolean(useFileHiding) }, -1681523848572813407L);
				return (File[]) result;
			}
			else
			{
				RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(dir);
					// On the older path the flag is written as a raw boolean after dir, not as an
					// object.
					out.writeBoolean(useFileHiding);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					// The reply is cast to File[]; a null array passes through as null.
					return (File[]) in.readObject();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				catch (ClassNotFoundException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		getLastModifiedTime()
	//	****************************************************************************
	public long getLastModifiedTime(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = ref.invoke(this, $method_getLastModifiedTime_14, new Object[] { file }, 2862105015159869770L);
				// A long result is unboxed from Long.
				return ((Long) result).longValue();
			}
			else
			{
				RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					// The raw long is read with readLong to match how a primitive return is
					// written.
					return in.readLong();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		getLength()
	//	****************************************************************************
	public long getLength(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Same Long unboxing as getLastModifiedTime, with its own Method handle and hash.
				Object result = ref.invoke(this, $method_getLength_15, new Object[] { file }, 2579476293038888394L);
				return ((Long) result).longValue();
			}
			else
			{
				RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					// Index 15's result is also a raw long.
					return in.readLong();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		getParentDirectory()
	//	****************************************************************************
	public File getParentDirectory(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// The reply is cast to File and may be null.
				Object result = ref.invoke(this, $method_getParentDirectory_16, new Object[] { file }, 8426180112521972970L);
				return (File) result;
			}
			else
			{
				RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					// Index 16's File result is read as an object, so ClassNotFoundException is
					// also handled.
					return (File) in.readObject();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				catch (ClassNotFoundException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		isAbsolute()
	//	****************************************************************************
	public boolean isAbsolute(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Boolean reply unboxed.
				Object result = ref.invoke(this, $method_isAbsolute_17, new Object[] { file }, 2537190419665649911L);
				return ((Boolean) result).booleanValue();
			}
			else
			{
				// Index 17 is "boolean isAbsolute(java.io.File)".
				RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		isFileSystemRoot()
	//	****************************************************************************
	public boolean isFileSystemRoot(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Boolean reply unboxed.
				Object result = ref.invoke(this, $method_isFileSystemRoot_18, new Object[] { file }, 4214911381503715424L);
				return ((Boolean) result).booleanValue();
			}
			else
			{
				// Index 18 is "boolean isFileSystemRoot(java.io.File)".
				RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		isHiddenFile()
	//	****************************************************************************
	public boolean isHiddenFile(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Boolean reply unboxed.
				Object result = ref.invoke(this, $method_isHiddenFile_19, new Object[] { file }, -8672163481008355622L);
				return ((Boolean) result).booleanValue();
			}
			else
			{
				// Index 19 is "boolean isHiddenFile(java.io.File)".
				RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		isProtected()
	//	****************************************************************************
	public boolean isProtected(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Boolean reply unboxed.
				Object result = ref.invoke(this, $method_isProtected_20, new Object[] { file }, 2622447043213568223L);
				return ((Boolean) result).booleanValue();
			}
			else
			{
				// Index 20 is "boolean isProtected(java.io.File)".
				RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		isReadOnly()
	//	****************************************************************************
	public boolean isReadOnly(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Boolean reply unboxed.
				Object result = ref.invoke(this, $method_isReadOnly_21, new Object[] { file }, -8992101370350176674L);
				return ((Boolean) result).booleanValue();
			}
			else
			{
				// Index 21 is "boolean isReadOnly(java.io.File)".
				RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		isRegularFile()
	//	****************************************************************************
	public boolean isRegularFile(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Boolean reply unboxed.
				Object result = ref.invoke(this, $method_isRegularFile_22, new Object[] { file }, 5159497324392515330L);
				return ((Boolean) result).booleanValue();
			}
			else
			{
				// Index 22 is "boolean isRegularFile(java.io.File)".
				RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		isTraversable()
	//	****************************************************************************
	public boolean isTraversable(File file) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Boolean reply unboxed.
				Object result = ref.invoke(this, $method_isTraversable_23, new Object[] { file }, -3218630012803092168L);
				return ((Boolean) result).booleanValue();
			}
			else
			{
				// Index 23 is "boolean isTraversable(java.io.File)".
				RemoteCall call = ref.newCall(this, operations, 23, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		loadIntoFileSystem()
	//	****************************************************************************
	public File loadIntoFileSystem(Object data, File file, boolean flag) throws IOException, RemoteException
	{
		// This method declares IOException, so that is what the outer try lets through. Remote and
		// marshalling exceptions are IOException subclasses and pass unchanged.
		try
		{
			if (useNewInvoke)
			{
				// Three arguments in declared order, with the boolean flag boxed.
				Object result = ref.invoke(this, $method_loadIntoFileSystem_24, new Object[] { data, file, new Boolean(flag) }, -2894510078185477300L);
				return (File) result;
			}
			else
			{
				RemoteCall call = ref.newCall(this, operations, 24, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					// The order data, file, flag must match the signature. If data cannot be
					// serialized, writeObject throws an IOException, which becomes
					// MarshalException before anything is sent.
					out.writeObject(data);
					out.writeObject(file);
					out.writeBoolean(flag);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return (File) in.readObject();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				catch (ClassNotFoundException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (IOException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		renameFile()
	//	****************************************************************************
	public boolean renameFile(File from, File to) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Both File arguments are packed, from before to.
				Object result = ref.invoke(this, $method_renameFile_25, new Object[] { from, to }, -6810745804594768566L);
				return ((Boolean) result).booleanValue();
			}
			else
			{
				RemoteCall call = ref.newCall(this, operations, 25, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					// from is written first and to second; reversing them would rename in the
					// opposite direction.
					out.writeObject(from);
					out.writeObject(to);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					return in.readBoolean();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		retrieveFromFileSystem()
	//	****************************************************************************
	public Object retrieveFromFileSystem(File file) throws IOException
	{
		// This method declares only IOException, so RemoteException and its marshalling subclasses
		// are rethrown through the IOException catch.
		try
		{
			if (useNewInvoke)
			{
				Object result = ref.invoke(this, $method_retrieveFromFileSystem_26, new Object[] { file }, -4287955808283603522L);
				// The result is returned as Object with no cast, so any serializable type the
				// remote side returns reaches the caller.
				return result;
			}
			else
			{
				RemoteCall call = ref.newCall(this, operations, 26, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(file);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				ref.invoke(call);
				
				try
				{
					ObjectInput in = call.getInputStream();
					// readObject returns whatever object type was sent, without narrowing.
					return in.readObject();
				}
				catch (IOException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				catch (ClassNotFoundException e)
				{ throw new UnmarshalException("error unmarshalling return", e); }
				finally
				{ ref.done(call); }
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (IOException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	//	****************************************************************************
	//	*	Method:		setFileSubType()
	//	****************************************************************************
	public void setFileSubType(Class<?> subType) throws RemoteException
	{
		try
		{
			// The reply of a void method carries no value, so the reflective result is ignored.
			if (useNewInvoke)
			{ ref.invoke(this, $method_setFileSubType_27, new Object[] { subType }, -2039549045257324218L); }
			else
			{
				// Index 27, the last entry in operations.
				RemoteCall call = ref.newCall(this, operations, 27, interfaceHash);
				
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(subType);
				}
				catch (IOException e)
				{ throw new MarshalException("error marshalling arguments", e); }
				
				// With no return value there is no input stream to read, so done is called right
				// after invoke.
				ref.invoke(call);
				ref.done(call);
				return;
			}
		}
		catch (RuntimeException e)
		{ throw e; }
		catch (RemoteException e)
		{ throw e; }
		catch (Exception e)
		{ throw new UnexpectedException("undeclared checked exception", e); }
	}
	
	/**
	 * Runs once when the class loads, before any method can be called, and fixes both useNewInvoke
	 * and the Method cache for the life of the class.
	 */
	static
	{
		try
		{
			//	Use the reflective invoke if RemoteRef supports it, otherwise fall back to the operation-based protocol.
			// This lookup is only a probe and its result is discarded. Its job is to throw
			// NoSuchMethodException when the reflective invoke is absent, which skips everything
			// below, including the per-method lookups.
			RemoteRef.class.getMethod("invoke", Remote.class, Method.class, Object[].class, long.class);
			// Set before the per-method lookups. If any lookup below throws NoSuchMethodException,
			// the catch resets this to false, so no method ever takes the reflective path with a
			// missing handle.
			useNewInvoke = true;
			
			// Lookups use the RemoteFileSystem interface, so each handle names the interface
			// method that the remote reference dispatches on.
			Class<?> fileSystemClass = RemoteFileSystem.class;
			$method_createDirectories_0 = fileSystemClass.getMethod("createDirectories", File.class);
			
			$method_createDirectory_1 = fileSystemClass.getMethod("createDirectory", File.class);
			
			$method_createFileObject_2 = fileSystemClass.getMethod("createFileObject", File.class, String.class);
			
			$method_createFileObject_3 = fileSystemClass.getMethod("createFileObject", String.class);
			
			$method_createFileObject_4 = fileSystemClass.getMethod("createFileObject", String.class, String.class);
			
			$method_deleteFile_5 = fileSystemClass.getMethod("deleteFile", File.class);
			
			$method_doesFileExist_6 = fileSystemClass.getMethod("doesFileExist", File.class);
			
			$method_getAbsolutePath_7 = fileSystemClass.getMethod("getAbsolutePath", File.class);
			
			$method_getCanonicalPath_8 = fileSystemClass.getMethod("getCanonicalPath", File.class);
			
			$method_getDirectoryType_9 = fileSystemClass.getMethod("getDirectoryType", File.class);
			
			// These three methods take no parameters, so getMethod gets only a name.
			$method_getFileSeparator_10 = fileSystemClass.getMethod("getFileSeparator");
			$method_getFileSubType_11 = fileSystemClass.getMethod("getFileSubType");
			$method_getFileSystemRoot_12 = fileSystemClass.getMethod("getFileSystemRoot");
			
			// Boolean.TYPE is the class of the primitive boolean. Boolean.class would not match a
			// boolean parameter; the lookup would then fail and send the whole stub back to the
			// older protocol.
			Class<?> getFilesFlagArg = Boolean.TYPE;
			$method_getFiles_13 = fileSystemClass.getMethod("getFiles", File.class, getFilesFlagArg);
			
			$method_getLastModifiedTime_14 = fileSystemClass.getMethod("getLastModifiedTime", File.class);
			
			$method_getLength_15 = fileSystemClass.getMethod("getLength", File.class);
			
			$method_getParentDirectory_16 = fileSystemClass.getMethod("getParentDirectory", File.class);
			
			$method_isAbsolute_17 = fileSystemClass.getMethod("isAbsolute", File.class);
			
			$method_isFileSystemRoot_18 = fileSystemClass.getMethod("isFileSystemRoot", File.class);
			
			$method_isHiddenFile_19 = fileSystemClass.getMethod("isHiddenFile", File.class);
			
			$method_isProtected_20 = fileSystemClass.getMethod("isProtected", File.class);
			
			$method_isReadOnly_21 = fileSystemClass.getMethod("isReadOnly", File.class);
			
			$method_isRegularFile_22 = fileSystemClass.getMethod("isRegularFile", File.class);
			
			$method_isTraversable_23 = fileSystemClass.getMethod("isTraversable", File.class);
			
			// Primitive boolean again, for the third parameter of loadIntoFileSystem.
			Class<?> loadIntoFileSystemFlagArg = Boolean.TYPE;
			$method_loadIntoFileSystem_24 = fileSystemClass.getMethod("loadIntoFileSystem", Object.class, File.class, loadIntoFileSystemFlagArg);
			
			$method_renameFile_25 = fileSystemClass.getMethod("renameFile", File.class, File.class);
			
			$method_retrieveFromFileSystem_26 = fileSystemClass.getMethod("retrieveFromFileSystem", File.class);
			
			// Class.class matches the Class<?> parameter because generic type arguments are erased
			// at runtime.
			$method_setFileSubType_27 = fileSystemClass.getMethod("setFileSubType", Class.class);
		}
		catch (NoSuchMethodException e)
		{ useNewInvoke = false; }
	}
}
