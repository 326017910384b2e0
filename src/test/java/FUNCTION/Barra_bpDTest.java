package FUNCTION;

import static org.junit.Assert.assertEquals;

import GUI.Ui;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class Barra_bpDTest {

	@After
	public void close() {
		Ui.close();
	}

	/** The tabs' pattern: a worker that ends at once disposes the bar that Show opens from another thread. */
	@Test
	public void showReturnsWhenTheWorkerEndsBeforeTheBarIsOpen() throws Exception {
		JFrame owner = new JFrame();
		int stuck = 0;
		for (int i = 0; i < 100; i++) {
			CountDownLatch shown = new CountDownLatch(1);
			Thread caller = new Thread(() -> {
				Barra_bpD bp = new Barra_bpD(owner);
				bp.barra(2);
				new Thread(bp.getPbp()::dispose).start();
				bp.Show();
				shown.countDown();
			});
			caller.setDaemon(true);
			caller.start();
			if (!shown.await(3, TimeUnit.SECONDS)) stuck++;
		}
		assertEquals(0, stuck);
	}

}
