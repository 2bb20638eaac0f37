package com.valbevan.examples.rmi;

import static com.valbevan.dirpane.PaneTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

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
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		registry = LocateRegistry.createRegistry(port);
		server = new RemoteFileSystemImpl(served.getPath());
		registry.rebind("RemoteFileSystem", server);
		ClientFileSystem.setHostname("localhost:" + port);
	}

	@After
	public void stopServer() throws Exception {
		UnicastRemoteObject.unexportObject(server, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	@Test
	public void clientBrowsesAndChangesTheServedTree() throws Exception {
		ClientDirectoryPane[] pane = new ClientDirectoryPane[1];
		onEdt(() -> pane[0] = new ClientDirectoryPane());
		ClientDirectoryPane client = pane[0];
		assertTrue(client.getFileSystem() instanceof ClientFileSystem);
		assertEquals(served.getPath(), client.getRoot().getPathString());
		assertEquals(Arrays.asList("A", "b", ".hidden", "c.txt", "D.java"), treeChildren(client, served));

		onEdt(() -> {
			File root = client.getRoot().getFile();
			assertTrue(client.createDirectory(root, "made"));
			assertFalse(client.renameFile(client.createFileObject(root, "c.txt"), "D.java"));
			assertTrue(client.renameFile(client.createFileObject(root, "c.txt"), "renamed.txt"));
			assertTrue(client.deleteFile(client.createFileObject(root, "D.java")));
		});
		assertTrue(new File(served, "made").isDirectory());
		assertTrue(new File(served, "renamed.txt").exists());
		assertFalse(new File(served, "c.txt").exists());
		assertFalse(new File(served, "D.java").exists());
		assertEquals(Arrays.asList("A", "b", "made", ".hidden", "renamed.txt"), treeChildren(client, served));
	}

	@Test
	public void pathsOutsideTheServedRootAreRefused() throws Exception {
		new File(outside, "secret.txt").createNewFile();
		ClientFileSystem fs = new ClientFileSystem();
		assertNull(fs.createFileObject(outside.getPath()));
		assertNull(fs.createFileObject(folder.getRoot().getPath(), "outside"));
		File sneaky = fs.createFileObject(served.getPath() + "/../outside");
		assertEquals(0, fs.getFiles(sneaky, false).length);
		assertFalse(fs.createDirectory(new File(sneaky, "made")));
		assertTrue(new File(outside, "secret.txt").exists());
		assertEquals(1, outside.list().length);
		assertNotNull(fs.createFileObject(new File(served, "A").getPath()));
	}
}
