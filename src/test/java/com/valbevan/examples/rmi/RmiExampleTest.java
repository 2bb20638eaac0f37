/*
 * Runs the RMI example against a RemoteFileSystemImpl bound in a registry created in this JVM on a
 * free port, and against a server started as a separate Java process. startServer serves a sample
 * directory and points ClientFileSystem at the registry's port before any client is built;
 * stopServer force-unexports both. The tests check that a ClientDirectoryPane lists and changes
 * the served tree, that paths outside the served root are refused, and that a separately launched
 * server registers and lists its root.
 */
package com.valbevan.examples.rmi;

import static com.valbevan.dirpane.PaneTestSupport.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client pane on a server bound in a registry of this JVM: the calls
 * go through the stub over loopback.
 */
public class RmiExampleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Registry registry;
	private RemoteFileSystemImpl server;
	private File served;
	private File outside;

	@Before
	public void startServer() throws Exception {
		served = makeSampleDirectory(folder.newFolder("served"));
		outside = folder.newFolder("outside");
		int port;
		// Port 0 makes the system pick a free port; the socket is closed so the registry can bind
		// it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		registry = LocateRegistry.createRegistry(port);
		server = new RemoteFileSystemImpl(served.getPath());
		registry.rebind("RemoteFileSystem", server);
		// Must be set before any ClientFileSystem is built, since construction uses this host and
		// port.
		ClientFileSystem.setHostname("localhost:" + port);
	}

	@After
	public void stopServer() throws Exception {
		// True forces unexport even with calls in progress, so nothing exported lingers into the
		// next test.
		UnicastRemoteObject.unexportObject(server, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	@Test
	public void clientBrowsesAndChangesTheServedTree() throws Exception {
		ClientDirectoryPane[] pane = new ClientDirectoryPane[1];
		// The pane is built on the event thread; the array carries it out of the lambda.
		onEdt(() -> pane[0] = new ClientDirectoryPane());
		ClientDirectoryPane client = pane[0];
		assertTrue(client.getFileSystem() instanceof ClientFileSystem);
		assertEquals(served.getPath(), client.getRoot().getPathString());
		assertEquals(Arrays.asList("A", "b", ".hidden", "c.txt", "D.java"), treeChildren(client, served));

		onEdt(() -> {
			File root = client.getRoot().getFile();
			assertTrue(client.createDirectory(root, "made"));
			assertTrue(client.isTraversable(client.createFileObject(root.getPath() + client.getFileSeparator() + "A")));
			// Renaming onto an existing name is refused; renaming to a free name succeeds.
			assertFalse(client.renameFile(client.createFileObject(root, "c.txt"), "D.java"));
			assertTrue(client.renameFile(client.createFileObject(root, "c.txt"), "renamed.txt"));
			assertTrue(client.deleteFile(client.createFileObject(root, "D.java")));
		});
		assertTrue(new File(served, "made").isDirectory());
		assertTrue(new File(served, "renamed.txt").exists());
		assertFalse(new File(served, "c.txt").exists());
		assertFalse(new File(served, "D.java").exists());
		assertEquals(Arrays.asList("A", "b", "made", ".hidden", "renamed.txt"), treeChildren(client, served));

		registry.unbind("RemoteFileSystem");
		// With the name unbound, building a ClientFileSystem throws IllegalStateException.
		assertThrows(IllegalStateException.class, ClientFileSystem::new);
	}

	@Test
	public void pathsOutsideTheServedRootAreRefused() throws Exception {
		new File(outside, "secret.txt").createNewFile();
		ClientFileSystem fs = new ClientFileSystem();
		// Paths outside the served root give null.
		assertNull(fs.createFileObject(outside.getPath()));
		assertNull(fs.createFileObject(folder.getRoot().getPath(), "outside"));
		// A ".." path still yields a file object, but it lists nothing and creating under it
		// fails, so outside keeps only secret.txt.
		File sneaky = fs.createFileObject(served.getPath() + "/../outside");
		assertEquals(0, fs.getFiles(sneaky, false).length);
		assertFalse(fs.createDirectory(new File(sneaky, "made")));
		assertTrue(new File(outside, "secret.txt").exists());
		assertEquals(1, outside.list().length);
		assertNotNull(fs.createFileObject(new File(served, "A").getPath()));

		// A server rooted at the file system's root accepts a path under the served directory; it
		// is unexported here since stopServer only handles server.
		RemoteFileSystemImpl top = new RemoteFileSystemImpl(served.toPath().getRoot().toString());
		assertEquals(new File(served, "A"), top.createFileObject(served, "A"));
		UnicastRemoteObject.unexportObject(top, true);
	}

	@Test
	public void serverStartedTheReadmesWayServesItsDirectory() throws Exception {
		String root = served.getAbsolutePath();
		// A separate JVM runs the server from target/classes under the security manager and the
		// policy file.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
			"-Djava.security.manager=allow", "-Djava.security.policy=target/classes/com/valbevan/examples/rmi/server.policy",
			"-Dserved.root=" + root, "com.valbevan.examples.rmi.RemoteFileSystemImpl", root).redirectErrorStream(true).start();
		try {
			BlockingQueue<String> lines = new LinkedBlockingQueue<>();
			// A daemon reader copies the server's output into the queue without keeping the JVM
			// alive.
			Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(server.getInputStream())).lines().forEach(lines::add));
			reader.setDaemon(true);
			reader.start();
			StringBuilder seen = new StringBuilder();
			// Each poll waits up to 20 s; a null line fails with all output seen so far.
			for (String line; !"RemoteFileSystem registered".equals(line = lines.poll(20, TimeUnit.SECONDS)); seen.append(line).append('\n')) {
				assertNotNull("not registered:\n" + seen, line);
			}
			// The launched server is looked up on the default registry port, 1099.
			RemoteFileSystem rfs = (RemoteFileSystem)LocateRegistry.getRegistry("localhost", Registry.REGISTRY_PORT).lookup("RemoteFileSystem");
			Set<String> names = new TreeSet<>();
			for (File f : rfs.getFiles(new File(root), false)) {
				names.add(f.getName());
			}
			assertEquals(new TreeSet<>(Arrays.asList("A", "b", ".hidden", "c.txt", "D.java")), names);
		} finally {
			// The server process is destroyed even on failure, with up to 10 s to exit.
			server.destroy();
			server.waitFor(10, TimeUnit.SECONDS);
		}
	}
}
