/*
 * Replacement-server part (test sources, not the app): generates the course files that the app downloads from
 * http://portal.example/tm/course/{course_no}/imsmanifest.xml and
 * https://www.course-portal.example/tm/course/{course_no}/scoNN/{file}. Everything is made in code and is
 * deterministic (same arguments, same bytes), so Range requests over repeated calls agree.
 * The data.xml / course.xml formats inside data.zip are the ones read by
 * com.dalvifen.qinghai.utils.ParseUtil (see its class comment).
 */
package portal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves generated placeholder course content rather than real course material: `get` answers
 * `imsmanifest.xml` with a SCORM 1.2 manifest built from the given titles. Any other path is
 * resolved as a `scoNN` folder plus a file name, and the courseware type then picks the file that
 * exists. The PDFs show only the item title and a page number, the audio is silent MPEG frames,
 * and the video is five plain grey 16 x 16 frames. The web page holds just the title and course
 * name. Every manifest resource points at `scoNN/index.html` whatever the type. Paths that match
 * none of these cases return null.
 */
public final class CourseFiles {

    /** Pages of every generated PDF; type 3 data.xml has as many slide times. */
    static final int PDF_PAGES = 3;
    /** Seconds between slide starts in data.xml (type 3); the mp3 lasts PDF_PAGES * SLIDE_SECONDS. */
    static final int SLIDE_SECONDS = 4;
    /** Path of the slide PDF inside data.zip (course.xml src, relative to the unzip folder). */
    static final String SLIDES_PDF = "pdf/1.pdf";
    /** Fixed zip entry time, so data.zip is deterministic. */
    private static final long ZIP_TIME = 1704067200000L; // 2024-01-01T00:00:00Z

    private CourseFiles() {
    }

    /**
     * @param courseNo       course_no of the course (folder in the URL)
     * @param courseName     organization title in the manifest
     * @param coursewareType courseware_type_mobile: 1 video, 2 pdf, 3 audio + slides, 5 web
     * @param itemTitles     titles of the items, item i (1-based) lives in folder "sco" + two-digit i
     * @param chapterItems   how many of the first items the manifest puts in one chapter (0: none)
     * @param relPath        path below /tm/course/{courseNo}/, e.g. "imsmanifest.xml" or "sco01/1.pdf"
     * @return the file's bytes, or null when there is no such file
     */
    public static byte[] get(String courseNo, String courseName, int coursewareType, List<String> itemTitles,
                             int chapterItems, String relPath) {
        if ("imsmanifest.xml".equals(relPath)) {
            return manifest(courseNo, courseName, itemTitles, chapterItems).getBytes(StandardCharsets.UTF_8);
        }
        int slash = relPath.indexOf('/');
        if (slash < 0) {
            return null;
        }
        String folder = relPath.substring(0, slash);
        String file = relPath.substring(slash + 1);
        int index = itemIndex(folder, itemTitles.size());
        if (index < 1) {
            return null;
        }
        String title = itemTitles.get(index - 1);
        switch (coursewareType) {
            case 1:
                if (file.equals("1.mp4") || file.equals("1_L.mp4") || file.equals("1_H.mp4")) {
                    return mp4();
                }
                return null;
            case 2:
                return file.equals("1.pdf") ? pdf(title, PDF_PAGES) : null;
            case 3:
                if (file.equals("data.zip")) {
                    return dataZip(title);
                }
                return file.equals("1.mp3") ? mp3(PDF_PAGES * SLIDE_SECONDS) : null;
            case 5:
                return file.equals("index.htm") ? html(courseName, title).getBytes(StandardCharsets.UTF_8) : null;
            default:
                return null;
        }
    }

    static String scoId(int index) {
        return String.format("sco%02d", index);
    }

    /** 1-based item index named by a "scoNN" folder, or -1. */
    private static int itemIndex(String folder, int count) {
        for (int i = 1; i <= count; i++) {
            if (scoId(i).equals(folder)) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- imsmanifest.xml

    static String manifest(String courseNo, String courseName, List<String> itemTitles, int chapterItems) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<manifest identifier=\"").append(esc(courseNo)).append("\" version=\"1.0\"\n");
        sb.append("    xmlns=\"http://www.imsproject.org/xsd/imscp_rootv1p1p2\"\n");
        sb.append("    xmlns:adlcp=\"http://www.adlnet.org/xsd/adlcp_rootv1p2\"\n");
        sb.append("    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
        sb.append("    xsi:schemaLocation=\"http://www.imsproject.org/xsd/imscp_rootv1p1p2 imscp_rootv1p1p2.xsd"
                + " http://www.adlnet.org/xsd/adlcp_rootv1p2 adlcp_rootv1p2.xsd\">\n");
        sb.append("  <metadata>\n    <schema>ADL SCORM</schema>\n    <schemaversion>1.2</schemaversion>\n"
                + "  </metadata>\n");
        sb.append("  <organizations default=\"ORG\">\n");
        sb.append("    <organization identifier=\"ORG\">\n");
        sb.append("      <title>").append(esc(courseName)).append("</title>\n");
        for (int i = 1; i <= itemTitles.size(); i++) {
            if (i == 1 && chapterItems > 0) {
                sb.append("      <item identifier=\"C1\">\n        <title>").append(esc(courseName)).append("</title>\n");
            }
            sb.append("      <item identifier=\"I").append(i).append("\" identifierref=\"").append(scoId(i))
                    .append("\" isvisible=\"true\">\n");
            sb.append("        <title>").append(esc(itemTitles.get(i - 1))).append("</title>\n");
            sb.append("      </item>\n");
            if (i == chapterItems) {
                sb.append("      </item>\n");
            }
        }
        sb.append("    </organization>\n  </organizations>\n  <resources>\n");
        for (int i = 1; i <= itemTitles.size(); i++) {
            String sco = scoId(i);
            sb.append("    <resource identifier=\"").append(sco).append("\" type=\"webcontent\" adlcp:scormtype=\"sco\"")
                    .append(" href=\"").append(sco).append("/index.html\">\n");
            sb.append("      <file href=\"").append(sco).append("/index.html\"/>\n");
            sb.append("    </resource>\n");
        }
        sb.append("  </resources>\n</manifest>\n");
        return sb.toString();
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- type 5: index.htm

    static String html(String courseName, String title) {
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + "<title>" + esc(title) + "</title>\n</head>\n<body>\n"
                + "<h1>" + esc(title) + "</h1>\n"
                + "<p>" + esc(courseName) + "</p>\n"
                + "</body>\n</html>\n";
    }

    // ---------------------------------------------------------------- type 3: data.zip

    /** data.xml: one page time per PDF page, and an outline of two groups. */
    static String dataXml(String title) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n  <pages>\n");
        for (int p = 0; p < PDF_PAGES; p++) {
            sb.append("    <page time=\"").append(hms(p * SLIDE_SECONDS)).append("\"/>\n");
        }
        sb.append("  </pages>\n  <sections>\n");
        // Group 1 holds every page but the last, group 2 the last page.
        sb.append("    <section name=\"").append(esc(title)).append("\" pos=\"").append(hms(0)).append("\">\n");
        for (int p = 0; p < PDF_PAGES - 1; p++) {
            sb.append("      <section name=\"第").append(p + 1).append("页\" pos=\"").append(hms(p * SLIDE_SECONDS))
                    .append("\"/>\n");
        }
        sb.append("    </section>\n");
        int last = PDF_PAGES - 1;
        sb.append("    <section name=\"小结\" pos=\"").append(hms(last * SLIDE_SECONDS)).append("\">\n");
        sb.append("      <section name=\"第").append(last + 1).append("页\" pos=\"").append(hms(last * SLIDE_SECONDS))
                .append("\"/>\n");
        sb.append("    </section>\n  </sections>\n</data>\n");
        return sb.toString();
    }

    /** course.xml: the "play" entry (synced slides) and a handout entry listing the same PDF. */
    static String courseXml(String title) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<course name=\"" + esc(title) + "\">\n"
                + "  <menu name=\"课程学习\" action=\"play\" src=\"" + SLIDES_PDF + "\"/>\n"
                + "  <menu name=\"课程讲义\" action=\"list\" src=\"" + SLIDES_PDF + "\">\n"
                + "    <menu name=\"" + esc(title) + "\" action=\"list\" src=\"" + SLIDES_PDF + "\"/>\n"
                + "  </menu>\n"
                + "</course>\n";
    }

    static String hms(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static byte[] dataZip(String title) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bos);
            putEntry(zos, "data.xml", dataXml(title).getBytes(StandardCharsets.UTF_8));
            putEntry(zos, "course.xml", courseXml(title).getBytes(StandardCharsets.UTF_8));
            putEntry(zos, SLIDES_PDF.substring(0, SLIDES_PDF.indexOf('/') + 1), null);
            putEntry(zos, SLIDES_PDF, pdf(title, PDF_PAGES));
            zos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putEntry(ZipOutputStream zos, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(ZIP_TIME);
        zos.putNextEntry(entry);
        if (data != null) {
            zos.write(data);
        }
        zos.closeEntry();
    }

    // ---------------------------------------------------------------- PDF

    /**
     * A PDF 1.4 file of {@code pages} landscape pages (720 x 540 pt), each showing the title (CJK-capable
     * non-embedded STSong-Light, UCS-2 encoded) and "Page i / n" (Helvetica), with an exact xref table.
     */
    static byte[] pdf(String title, int pages) {
        List<String> objects = new ArrayList<>(); // object i+1 body, ASCII only
        // 1 catalog, 2 pages, 3 Helvetica, 4 Type0 CJK font, 5 its CIDFont, 6 font descriptor,
        // then per page: page object, content stream.
        int first = 7;
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(first + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [ " + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        objects.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H"
                + " /DescendantFonts [ 5 0 R ] >>");
        objects.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >>"
                + " /FontDescriptor 6 0 R /DW 1000 /W [ 1 95 500 ] >>");
        objects.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [ -25 -254 1000 880 ]"
                + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < title.length(); i++) {
            hex.append(String.format("%04X", (int) title.charAt(i)));
        }
        for (int p = 0; p < pages; p++) {
            int pageObj = first + 2 * p;
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [ 0 0 720 540 ]"
                    + " /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents " + (pageObj + 1) + " 0 R >>");
            String content = "0.2 0.3 0.6 rg\n0 440 720 100 re f\n"
                    + "BT /F2 36 Tf 1 1 1 rg 48 475 Td <" + hex + "> Tj ET\n"
                    + "BT /F1 28 Tf 0 0 0 rg 48 260 Td (Page " + (p + 1) + " / " + pages + ") Tj ET\n";
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "endstream");
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n");
        out.write(new byte[]{'%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'}, 0, 6);
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = out.size();
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder sb = new StringBuilder();
        sb.append("xref\n0 ").append(objects.size() + 1).append('\n');
        sb.append("0000000000 65535 f \n");
        for (int offset : offsets) {
            sb.append(String.format("%010d 00000 n \n", offset));
        }
        sb.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\n");
        sb.append("startxref\n").append(xref).append("\n%%EOF\n");
        write(out, sb.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String ascii) {
        byte[] b = ascii.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    // ---------------------------------------------------------------- MP3

    /**
     * Silent MPEG-2 Layer III, 16 kHz mono, 8 kbit/s CBR: 36-byte frames of 576 samples (36 ms), whose all-zero
     * side info decodes to silence.
     */
    static byte[] mp3(int seconds) {
        int frames = (seconds * 16000 + 575) / 576;
        byte[] frame = new byte[36];
        frame[0] = (byte) 0xFF; // sync
        frame[1] = (byte) 0xF3; // sync, MPEG-2, Layer III, no CRC
        frame[2] = (byte) 0x18; // 8 kbit/s, 16 kHz, no padding
        frame[3] = (byte) 0xC4; // mono, not copyrighted, original
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- MP4

    private static final int MP4_SIZE = 16;      // 16 x 16 pixels, one macroblock
    private static final int MP4_FRAMES = 5;     // one frame per second
    private static byte[] mp4Cache;

    /**
     * An ISO MP4 (isom/avc1) with one H.264 Baseline video track: 5 IDR frames of 16 x 16 (one I_PCM
     * macroblock each, a different grey per frame), one per second.
     */
    static synchronized byte[] mp4() {
        if (mp4Cache == null) {
            mp4Cache = buildMp4();
        }
        return mp4Cache.clone();
    }

    private static byte[] buildMp4() {
        byte[] sps = nal(0x67, spsRbsp());
        byte[] pps = nal(0x68, ppsRbsp());
        List<byte[]> samples = new ArrayList<>();
        for (int f = 0; f < MP4_FRAMES; f++) {
            byte[] slice = nal(0x65, idrSliceRbsp(f % 2, 0x40 + 0x20 * f));
            Box s = new Box();
            s.u32(slice.length).bytes(slice); // 4-byte NAL length prefix
            samples.add(s.toBytes());
        }

        int timescale = 1000;
        int duration = MP4_FRAMES * timescale;

        Box ftyp = Box.of("ftyp").fourcc("isom").u32(0x200).fourcc("isom").fourcc("iso2").fourcc("avc1")
                .fourcc("mp41");

        int mdatPayload = 0;
        for (byte[] s : samples) {
            mdatPayload += s.length;
        }
        // moov size does not depend on the chunk offset value, so build once with 0 to learn it.
        byte[] moov = moov(sps, pps, samples, timescale, duration, 0);
        int chunkOffset = ftyp.size() + moov.length + 8;
        moov = moov(sps, pps, samples, timescale, duration, chunkOffset);

        Box file = new Box();
        file.bytes(ftyp.toBytes()).bytes(moov);
        file.u32(8 + mdatPayload).fourcc("mdat");
        for (byte[] s : samples) {
            file.bytes(s);
        }
        return file.toBytes();
    }

    private static byte[] moov(byte[] sps, byte[] pps, List<byte[]> samples, int timescale, int duration,
                               int chunkOffset) {
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        Box mvhd = Box.full("mvhd", 0, 0).u32(0).u32(0).u32(timescale).u32(duration).u32(0x10000).u16(0x100)
                .zeros(10);
        for (int m : matrix) {
            mvhd.u32(m);
        }
        mvhd.zeros(24).u32(2);

        Box tkhd = Box.full("tkhd", 0, 3).u32(0).u32(0).u32(1).u32(0).u32(duration).zeros(8).u16(0).u16(0)
                .u16(0).u16(0);
        for (int m : matrix) {
            tkhd.u32(m);
        }
        tkhd.u32(MP4_SIZE << 16).u32(MP4_SIZE << 16);

        Box mdhd = Box.full("mdhd", 0, 0).u32(0).u32(0).u32(timescale).u32(duration).u16(0x55C4).u16(0);
        Box hdlr = Box.full("hdlr", 0, 0).u32(0).fourcc("vide").zeros(12).bytes("VideoHandler\0"
                .getBytes(StandardCharsets.US_ASCII));
        Box vmhd = Box.full("vmhd", 0, 1).u16(0).zeros(6);
        Box dinf = Box.of("dinf").box(Box.full("dref", 0, 0).u32(1).box(Box.full("url ", 0, 1)));

        Box avcC = Box.of("avcC").u8(1).u8(sps[1]).u8(sps[2]).u8(sps[3]).u8(0xFF).u8(0xE1).u16(sps.length).bytes(sps)
                .u8(1).u16(pps.length).bytes(pps);
        Box avc1 = Box.of("avc1").zeros(6).u16(1).zeros(16).u16(MP4_SIZE).u16(MP4_SIZE).u32(0x480000)
                .u32(0x480000).u32(0).u16(1).zeros(32).u16(0x18).u16(0xFFFF).box(avcC);
        Box stsd = Box.full("stsd", 0, 0).u32(1).box(avc1);
        Box stts = Box.full("stts", 0, 0).u32(1).u32(samples.size()).u32(timescale);
        Box stsc = Box.full("stsc", 0, 0).u32(1).u32(1).u32(samples.size()).u32(1);
        Box stsz = Box.full("stsz", 0, 0).u32(0).u32(samples.size());
        for (byte[] s : samples) {
            stsz.u32(s.length);
        }
        Box stco = Box.full("stco", 0, 0).u32(1).u32(chunkOffset);
        Box stbl = Box.of("stbl").box(stsd).box(stts).box(stsc).box(stsz).box(stco);
        Box minf = Box.of("minf").box(vmhd).box(dinf).box(stbl);
        Box mdia = Box.of("mdia").box(mdhd).box(hdlr).box(minf);
        Box trak = Box.of("trak").box(tkhd).box(mdia);
        return Box.of("moov").box(mvhd).box(trak).toBytes();
    }

    /** SPS: Baseline, level 1.0, 1 x 1 macroblocks, POC type 2, frame_num 4 bits. */
    private static byte[] spsRbsp() {
        Bits b = new Bits();
        b.u(8, 66).u(8, 0xC0).u(8, 10);
        b.ue(0);        // seq_parameter_set_id
        b.ue(0);        // log2_max_frame_num_minus4
        b.ue(2);        // pic_order_cnt_type
        b.ue(1);        // max_num_ref_frames
        b.u(1, 0);      // gaps_in_frame_num_value_allowed_flag
        b.ue(MP4_SIZE / 16 - 1); // pic_width_in_mbs_minus1
        b.ue(MP4_SIZE / 16 - 1); // pic_height_in_map_units_minus1
        b.u(1, 1);      // frame_mbs_only_flag
        b.u(1, 1);      // direct_8x8_inference_flag
        b.u(1, 0);      // frame_cropping_flag
        b.u(1, 0);      // vui_parameters_present_flag
        return b.trailing();
    }

    private static byte[] ppsRbsp() {
        Bits b = new Bits();
        b.ue(0);        // pic_parameter_set_id
        b.ue(0);        // seq_parameter_set_id
        b.u(1, 0);      // entropy_coding_mode_flag (CAVLC)
        b.u(1, 0);      // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);        // num_slice_groups_minus1
        b.ue(0);        // num_ref_idx_l0_default_active_minus1
        b.ue(0);        // num_ref_idx_l1_default_active_minus1
        b.u(1, 0);      // weighted_pred_flag
        b.u(2, 0);      // weighted_bipred_idc
        b.se(0);        // pic_init_qp_minus26
        b.se(0);        // pic_init_qs_minus26
        b.se(0);        // chroma_qp_index_offset
        b.u(1, 1);      // deblocking_filter_control_present_flag
        b.u(1, 0);      // constrained_intra_pred_flag
        b.u(1, 0);      // redundant_pic_cnt_present_flag
        return b.trailing();
    }

    /** IDR I slice whose macroblocks are all I_PCM with the given luma and neutral chroma. */
    private static byte[] idrSliceRbsp(int idrPicId, int luma) {
        Bits b = new Bits();
        b.ue(0);        // first_mb_in_slice
        b.ue(7);        // slice_type: I (all slices)
        b.ue(0);        // pic_parameter_set_id
        b.u(4, 0);      // frame_num
        b.ue(idrPicId); // idr_pic_id
        b.u(1, 0);      // no_output_of_prior_pics_flag
        b.u(1, 0);      // long_term_reference_flag
        b.se(0);        // slice_qp_delta
        b.ue(1);        // disable_deblocking_filter_idc
        int mbs = (MP4_SIZE / 16) * (MP4_SIZE / 16);
        for (int mb = 0; mb < mbs; mb++) {
            b.ue(25);   // mb_type I_PCM
            b.align();  // pcm_alignment_zero_bit
            for (int i = 0; i < 256; i++) {
                b.u(8, luma);
            }
            for (int i = 0; i < 128; i++) {
                b.u(8, 0x80);
            }
        }
        return b.trailing();
    }

    /** NAL unit (without start code) with emulation prevention. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte v : rbsp) {
            int x = v & 0xFF;
            if (zeros >= 2 && x <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(x);
            zeros = x == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur;
        private int n;

        Bits u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | ((value >>> i) & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int v = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(v);
            u(len - 1, 0);
            return u(len, v);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            while (n != 0) {
                u(1, 0);
            }
            return this;
        }

        byte[] trailing() {
            u(1, 1);
            align();
            return out.toByteArray();
        }
    }

    private static final class Box {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private final String type;

        Box() {
            this.type = null;
        }

        private Box(String type) {
            this.type = type;
        }

        static Box of(String type) {
            return new Box(type);
        }

        static Box full(String type, int version, int flags) {
            return new Box(type).u32((version << 24) | flags);
        }

        Box u8(int v) {
            out.write(v);
            return this;
        }

        Box u16(int v) {
            return u8(v >>> 8).u8(v);
        }

        Box u32(int v) {
            return u16(v >>> 16).u16(v);
        }

        Box zeros(int count) {
            for (int i = 0; i < count; i++) {
                out.write(0);
            }
            return this;
        }

        Box fourcc(String s) {
            return bytes(s.getBytes(StandardCharsets.US_ASCII));
        }

        Box bytes(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        Box box(Box child) {
            return bytes(child.toBytes());
        }

        int size() {
            return out.size() + (type == null ? 0 : 8);
        }

        byte[] toBytes() {
            if (type == null) {
                return out.toByteArray();
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int size = size();
            b.write(size >>> 24);
            b.write(size >>> 16);
            b.write(size >>> 8);
            b.write(size);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            b.write(t, 0, t.length);
            byte[] body = out.toByteArray();
            b.write(body, 0, body.length);
            return b.toByteArray();
        }
    }
}
