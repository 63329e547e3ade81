/*
 * Static entry points that all delegate to the nested a_3 class, taking either a URL or an l
 * object and returning an i, a byte array or an InputStream. The first use of a_3 runs its static
 * initializer. That initializer passes the Context from z.a() and a fetch callback to p.c. The
 * callback builds an f0 from the c_2, runs it through a c0, and wraps the status, body bytes and
 * optional headers into a d_2. With stats enabled it records three timestamps. Any Throwable
 * becomes a d_2 with code 0 and the message "net failed".
 */
package com.bytedance.sdk.openadsdk.g;

import android.content.Context;

import c.e.c.a.c.b.c0;
import c.e.c.a.c.b.f0;
import c.e.c.a.c.b.y;
import c.e.c.a.e.c.c_2;
import c.e.c.a.e.c.d_2;
import c.e.c.a.e.c.e_2;
import c.e.c.a.e.f_2;
import c.e.c.a.e.i;
import c.e.c.a.e.p;
import c.e.c.a.e.s;
import c.e.c.a.h.k;

import com.bytedance.sdk.openadsdk.core.o.l;
import com.bytedance.sdk.openadsdk.core.x.t;
import com.bytedance.sdk.openadsdk.core.z;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class a_2 {
   public static i a(String url) {
      return a_3.a(url);
   }

   public static byte[] b(l image) {
      return a_3.b(image);
   }

   public static i a(l image) {
      return a_3.a(image);
   }

   public static InputStream a(String url, String key) {
      return a_3.a(url, key);
   }

   public static final class a_3 {
      static {
         // Runs once, on the first access to a_3 from any method, so p.c is called before any
         // request is built.
         a(z.a());
      }

      public static i a(l image) {
         return c(image);
      }

      public static byte[] b(l image) {
         return d(image);
      }

      private static i c(l image) {
         // Copies the fields a, b, c and g of the l object onto the i built from its a(), then
         // passes it through a(i) below.
         return a(p.a(image.a()).a(image.b()).b(image.c()).a(image.g()));
      }

      // Reads the whole stream into memory; returns null when reading fails.
      private static byte[] d(l image) {
         // A null stream from p.b gives null directly, with nothing to close.
         InputStream input = p.b(image.a(), image.g());
         if (input == null) {
            return null;
         }
         ByteArrayOutputStream output = null;
         try {
            byte[] buffer = new byte[1024];
            output = new ByteArrayOutputStream();
            int read;
            // Copies in 1024-byte chunks; a 2500-byte stream reads 1024, 1024, then 452, then -1
            // ends the loop.
            while ((read = input.read(buffer)) != -1) {
               output.write(buffer, 0, read);
            }
            return output.toByteArray();
         } catch (Exception e) {
            return null;
         } finally {
            // Both streams are closed here after success and after failure; output is still null
            // if the exception hit before it was created.
            c.e.c.a.e.e.d.a_2.a(input);
            c.e.c.a.e.e.d.a_2.a(output);
         }
      }

      public static i a(String url) {
         return b(url);
      }

      private static i b(String url) {
         return a(p.a(url));
      }

      public static InputStream a(String url, String key) {
         return b(url, key);
      }

      private static void a(Context context) {
         p.c(context, new s.b_2().c(c.e.c.a.g.e_2.a()).b(new f_2() {
            @Override
            public d_2 a(c_2 request) {
               c0 client = new c0();
               f0 httpRequest = new f0.a_2().g(request.a()).a().r();
               c.e.c.a.c.b.d_2 response = null;
               e_2 stats;
               // Stats are created only when request.c() is true; each later stats call checks for
               // null.
               if (request.c()) {
                  stats = new e_2();
               } else {
                  stats = null;
               }
               if (stats != null) {
                  stats.b(System.currentTimeMillis());
               }
               try {
                  // Timestamps bracket the call (b before, c after the response, d after the body)
                  // so the stats show call time and body-read time separately.
                  response = client.e(httpRequest).a();
                  if (stats != null) {
                     stats.c(System.currentTimeMillis());
                  }
                  Map<String, String> headers = a(request, response);
                  byte[] body = response.Z().V();
                  if (stats != null) {
                     stats.d(System.currentTimeMillis());
                  }
                  d_2 result = new d_2<>(response.U(), body, "", headers);
                  result.b(stats);
                  return result;
               } catch (Throwable e) {
                  return a(stats, e);
               } finally {
                  // Runs even after the return above; response is still null when the call itself
                  // threw.
                  c.e.c.a.e.e.d.a_2.a(response);
               }
            }

            private Map<String, String> a(c_2 request, c.e.c.a.c.b.d_2 response) {
               // Headers are copied only when request.b() is true, else the d_2 gets null. Names
               // that are null are skipped, and for a repeated name the later value overwrites the
               // earlier one in the HashMap.
               if (request.b()) {
                  y headers = response.Y();
                  Map<String, String> map = new HashMap<>();
                  int size = headers.a();
                  for (int index = 0; index < size; index++) {
                     String name = headers.b(index);
                     String value = headers.e(index);
                     if (name != null) {
                        map.put(name, value);
                     }
                  }
                  return map;
               }
               return null;
            }

            private d_2 a(e_2 stats, Throwable error) {
               k.r("ImageLoaderWrapper", error.getMessage());
               if (stats != null) {
                  stats.d(System.currentTimeMillis());
               }

               // Status 0 with the error and "net failed" marks a failed fetch; stats still get
               // their end time first.
               d_2 result = new d_2<>(0, error, "net failed");
               result.b(stats);
               return result;
            }
         }).d());
      }

      private static InputStream b(String url, String key) {
         return p.b(url, key);
      }

      private static i a(i request) {
         // Attaches a b_2 only when t.a() is true; otherwise the request is returned unchanged.
         return t.a() ? request.b(new b_2()) : request;
      }
   }
}
