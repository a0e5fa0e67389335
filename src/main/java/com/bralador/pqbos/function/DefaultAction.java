/*
 * Loads and saves the binary or text content of image-like atoms (scans, pictures, recorders,
 * attachments, text-typed fields and multimedia thumbnails) between the database and the document,
 * and builds the WHERE clauses those statements need. Each loadSave method resolves a table and
 * field from the atom's DB info, gets a WHERE clause from one of the getExternalWhere overloads,
 * then runs a SELECT on load or an UPDATE or blob write on save through DataService. Picture atoms
 * bound to char fields store a file reference string in the column; the method uploads or
 * downloads the file itself over HTTP. The document, SQL model and context are set once in the
 * constructor. initEndingAtomList fills m_alEndingAtomList and sets m_bInitEndingAtom.
 */
package com.bralador.pqbos.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topebookatom.EBookMultiMediaAttrib;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * DefaultAction class.
 * <p/>
 * DefaultAction 클래스를 보고 데이터 속성과 동작을 이해한다.
 */
public class DefaultAction {
    /**
     * 기본 키 그룹 목록.
     */
    protected ArrayList<DefaultKeyGroup> m_alDefaultKeyGroup;

    /**
     * 문서 객체.
     */
    protected LightJDoc m_objDoc;

    /**
     * Context taken from the document; Glide image loads and string resource lookups use it.
     */
    protected Context m_objContext;
    /**
     * SQL 모델 클래스.
     */
    protected SQLModel m_objSQLModel;

    /**
     * endings 처리.
     */
    protected ArrayList<Atom> m_alEndingAtomList = new ArrayList<Atom>();

    /**
     * Set to true at the end of initEndingAtomList. No shown code clears the list, so a second
     * call appends the same atoms again.
     */
    protected boolean m_bInitEndingAtom = false;

    /**
     * DefaultAction 생성자.
     *
     * @param objDoc     Doc 객체.
     * @param objSqlModel SQL Model 객체.
     */
    public DefaultAction(LightJDoc objDoc, SQLModel objSqlModel) {
        // All three fields are assigned here, but m_alDefaultKeyGroup stays null. It must be
        // assigned before getExternalWhere(String) runs, because that method iterates it.
        m_objDoc = objDoc;
        m_objContext = objDoc.getContext();
        m_objSQLModel = objSqlModel;
    }

    /**
     * DB로 부터 이미지 데이터를 읽어오거나 저장한다.
     *
     * @param objAtom  이미지 Atom.
     * @param bSave 데이터 저장 여부.
     * @return TRUE이면 성공.
     */
    protected boolean loadSaveEndingImage(Atom objAtom, boolean bSave) {
        // The attribute must be an InputScndAttrib, or this cast throws. A missing DBMaster or
        // attribute makes the method return false before any query is built.
        InputScndAttrib objAttrib = (InputScndAttrib) objAtom.getAttrib();
        if (objAtom.getDBMaster() == null || objAttrib == null)
            return false;

        // A negative DB index falls back to connection 0; for example -1 becomes 0. The same index
        // then selects the local/remote flag, the owner and the module key.
        int nIndex = objAttrib.getDBIndex();
        if (nIndex < 0) {
            nIndex = 0;
        }

        String strTableName = objAtom.getDBInfo(1, false);
        String strFieldName;

        // Multimedia atoms read and write their thumbnail column instead of the field named in the
        // atom's DB info.
        boolean bMultiMedia = objAtom instanceof EBookMultiMedia;
        if (bMultiMedia) {
            strFieldName = ((EBookMultiMediaAttrib) objAtom.getAttrib()).getThumbnailDBFieldName();
        } else
            strFieldName = objAtom.getDBInfo(22, false);

        // With no table or field there is nothing to move. Unlike a missing DBMaster, this counts
        // as success and returns true.
        if (StringLib.isEmpty(strTableName) || StringLib.isEmpty(strFieldName))
            return true;

        // This WHERE clause merges the load-field filters for this table with sub-table join
        // conditions from the other document atoms.
        String cWhere = getExternalWhere(strTableName, objAtom);
        boolean bLocalDB = m_objSQLModel.isLocalDB(nIndex);
        String strOwnerName = m_objSQLModel.getStateManager(nIndex).getOwnerWithDBName(nIndex);

        // The owner prefix applies only to remote connections. For example, owner APP and table
        // IMG give APP.IMG; a local DB always uses the bare table name.
        String strFullTableName = strTableName;
        if (!bLocalDB && !StringLib.isEmpty(strOwnerName)) {
            strFullTableName = strOwnerName + "." + strTableName;
        }

        // This SELECT is used only on the load branch. Save paths either replace it with an UPDATE
        // or hand the parts to executeBlob.
        String strQuery = "SELECT " + strFieldName + " FROM " + strFullTableName;
        if (!StringLib.isEmpty(cWhere))
            strQuery += " WHERE " + cWhere;
        String strModuleName = m_objSQLModel.getModuleKey(nIndex);
        if (bSave) {
            byte[] objImageData = null;
            boolean bString = false;
            // On save only the WHERE clause is converted for the connection, and then atom
            // variable names inside it are replaced with values from the document.
            cWhere = m_objSQLModel.convertQuery(cWhere, objAtom.getDBIndex());
            cWhere = SqlQueryLib.replaceAtomVarName(cWhere, m_objDoc, false);

            // The first matching kind decides the data source, so a Scan that is also another kind
            // is read as a Scan. A text-typed field sets bString and supplies no bytes. Thumbnail
            // bytes of a multimedia atom come from its view.
            if (objAtom.isKindOf(Scan.class)) {
                objImageData = ((Scan) objAtom).getImageValue();
            } else if (objAtom.isKindOf(PictureAtom.class)) {
                objImageData = ((PictureAtom) objAtom).getImageValue();
            } else if (objAtom.isKindOf(Recorder.class)) {
                objImageData = ((Recorder) objAtom).getByteValue();
            } else if (objAtom.isKindOf(SmartAttach.class)) {
                objImageData = ((SmartAttach) objAtom).getByteValue();
            } else if (objAtom.getAttrib().getFieldTypeString().equals("text")) {
                bString = true;
            } else {
                if (objAtom.isKindOf(EBookMultiMedia.class) && (!((EBookMultiMediaAttrib) objAtom.getAttrib()).getThumbnailDBFieldName().equals(""))) {
                    objImageData = ((EBookMultiMediaofAtom) objAtom.getAtomView()).getThumbnailBitmap();
                }
            }
            try {
                // A PictureAtom bound to a char field keeps a reference string in the column, not
                // the image bytes. The file is uploaded first, then the reference is written.
                if (objAtom.isKindOf(PictureAtom.class) && objAtom.getAttrib().getFieldTypeString().equals("char")) {
                    if (objImageData != null) {

                        /**
                         * 이미지파일 다중 업로드를 위한 업로드 파일명
                         * Key : 날짜(년월일시분초밀리세컨) + 확장자
                         * 정보 : 날짜(년월일시분초밀리세컨)$원본파일명$파일사이즈
                         */
                        String directoryPath = "" + ((PictureAttrib) objAtom.getAttrib()).getPicturePath();
                        // File names come from the original path. For example, /sd/pic/a.jpg gives
                        // the original name a.jpg, the extension .jpg, and a save name made of the
                        // timestamp plus .jpg.
                        String sourceFilePath = ((PictureAtom) objAtom).getControl().getOriginPath();
                        String orgnlFileName = sourceFilePath.substring(sourceFilePath.lastIndexOf("/") + 1);
                        String ext = sourceFilePath.substring(sourceFilePath.lastIndexOf("."));
                        // The timestamp text is formatted with the device's default locale; the
                        // other loader passes none.
                        String saveFileName = new SimpleDateFormat("yyyyMMddhhmmssSSSS", Locale.getDefault()).format(new Date()) + ext;

                        File file = new File(sourceFilePath);

                        // The stored reference is directory/saveName$originalName$byteSize, for
                        // example dir/T.jpg$a.jpg$2048 where T is the timestamp. The load path
                        // later cuts it at the first $.
                        String insrtData = directoryPath + "/" + saveFileName + "$" + orgnlFileName + "$" + file.length();
                        // receiverServer : Uploader HTTP Address
                        String receiverServer = m_objDoc.getEnvironmentInfo().getServerAddress() + "/ups/UploadSimple.do?";
                        if(!directoryPath.equals(""))
                            receiverServer = receiverServer + "Directory="+directoryPath+"&";
                        receiverServer = receiverServer + "fileName="+saveFileName+"&";

                        String kind = "Kind=1";
                        receiverServer = receiverServer+kind;

                        // A failed upload returns false before any DB write, so the column keeps
                        // its previous reference.
                        boolean bResult = ((PictureAtom) objAtom).getControl().executeHttpFileAction(receiverServer, saveFileName, file);
                        if(!bResult) {
                            return false;
                        }
                        // File Upload되면 임시파일 삭제
                        file.delete();

                        // Single quotes in the reference are doubled to keep the SQL literal
                        // intact; for example a'b becomes a''b.
                        strQuery = "UPDATE " + strFullTableName + " SET " + strFieldName + " = '" + insrtData.replace("'", "''") + "' WHERE " + cWhere;

                        DataService.executeSQL(strQuery, "23", nIndex, strModuleName, bLocalDB);
                    } else {
                        strQuery = "UPDATE " + strFullTableName + " SET " + strFieldName + " = NULL WHERE " + cWhere;

                        DataService.executeSQL(strQuery, "23", nIndex, strModuleName, bLocalDB);
                    }
                } else if (bString) {
                    // A text field stores the atom's value as a string literal, with embedded
                    // quotes doubled.
                    String strValue = objAtom.getValue().toString();
                    if (strValue.contains("'")) {
                        strValue = strValue.replace("'", "''");
                    }
                    strQuery = "UPDATE " + strFullTableName + " SET " + strFieldName + " = '" + strValue + "' WHERE " + cWhere;

                    DataService.executeSQL(strQuery, "23", nIndex, strModuleName, bLocalDB);
                } else {
                    // Binary content goes through executeBlob with the table, field and WHERE
                    // parts, so no literal SQL is built for the bytes.
                    if (objImageData != null) {
                        DataService.executeBlob(objImageData, strFieldName, strFullTableName, cWhere, "23", nIndex, strModuleName, bLocalDB);
                    } else {
                        strQuery = "UPDATE " + strFullTableName + " SET " + strFieldName + " = NULL WHERE " + cWhere;

                        DataService.executeSQL(strQuery, "23", nIndex, strModuleName, bLocalDB);
                    }
                }
            } catch (PQDataServiceException e) {
                return false;
            } catch (PQRemoteException e) {
                return false;
            } catch (PQLocalDBException e) {
                return false;
            } catch (PQSessionTimeOutException e) {
                return false;
            }

            // Only after the column write succeeds does an auto-upload multimedia atom push its
            // media to the server.
            if (bMultiMedia && ((EBookMultiMediaAttrib) objAtom.getAttrib()).isAutoUpLoad()) {
                ((EBookMultiMedia) objAtom).serverUpload();
            }
        } else {
            // The load path converts the whole SELECT, not only the WHERE clause as the save path
            // does.
            boolean bString = objAtom.getAttrib().getFieldTypeString().equals("text");
            strQuery = m_objSQLModel.convertQuery(strQuery, objAtom.getDBIndex());
            strQuery = SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, false);

            Object objBlob = null;

            try {
                // Text fields and every PictureAtom read a scalar, which for char pictures is the
                // reference string. All other kinds read a blob.
                if (bString || objAtom instanceof PictureAtom)
                    objBlob = DataService.executeOpenScalarX(strQuery, "22", nIndex, strModuleName, bLocalDB);
                else
                    objBlob = DataService.executeOpenBlob(strQuery, "22", nIndex, strModuleName, bLocalDB);
            } catch (PQDataServiceException e) {
                return false;
            } catch (PQRemoteException e) {
                return false;
            } catch (PQLocalDBException e) {
                return false;
            } catch (PQSessionTimeOutException e) {
                return false;
            }

            // Each kind consumes the result differently: byte arrays for scans, recorders and
            // attachments, a downloaded file for picture references, and a plain string for other
            // text fields.
            if (objAtom.isKindOf(Scan.class)) {
                if (objBlob != null) {
                    byte[] imageBytes = (byte[]) objBlob;
                    ((Scan) objAtom).setValue(imageBytes);
                } else {
                    ((Scan) objAtom).clearEmptyImage();
                }
            } else if (objAtom.isKindOf(PictureAtom.class)) {
                // The download runs only for a non-null result on a char field. A picture bound to
                // any other field type is cleared.
                if(objBlob != null && objAtom.getAttrib().getFieldTypeString().equals("char")) {
                    String orgnpath = TypeX.toString(objBlob);
                    // 이미지 파일 다운로드 시작
                    if (!StringLib.isEmpty(orgnpath)) {
                        // The download key is the text before the first $. For example,
                        // dir/T.jpg$a.jpg$2048 gives dir/T.jpg.
                        String downfileName = orgnpath.substring(0, orgnpath.indexOf("$"));

                        // receiverServer : Uploader HTTP Address
                        String receiverServer = m_objDoc.getEnvironmentInfo().getServerAddress() + "/ups/Download.do?";
                        String serviceName = "ServiceName=WebPictureAtom";
                        String fileName = "FileName=" + downfileName;

                        receiverServer = receiverServer + serviceName + "&" + fileName;

                        InputStream streamFile = ((PictureAtom) objAtom).getControl().executeHttpFileGetAction(receiverServer);
                        // A null stream leaves the atom unchanged, and the method still returns
                        // true.
                        if (streamFile != null) {
                            // The temporary file is named after the atom variable, so each load of
                            // the same atom overwrites the same file.
                            String path = FileLib.getTempPath() + "/" + objAtom.getVarName() + ".jpg";

                            try {
                                // The old file is deleted first so the new content does not mix
                                // with a previous download.
                                FileLib.deleteFile(new File(path));
                                FileLib.writeFile(new File(path), streamFile);
                                File file = new File(path);
                                if (file.length() == 0) {
                                    FileLib.deleteFile(new File(path));
                                }

                                byte[] imageByte = FileLib.getByteArray(file);

                                // 파일 다운로드 끝
                                ((PictureofAtom) objAtom.getAtomView()).setOriginPath(path);
                                ((PictureAtom) objAtom).setValue(imageByte);
                            } catch (IOException e) {
                                ((PictureAtom) objAtom).clearEmptyImage();
                                return false;
                            }
                        }
                    } else {
                        ((PictureAtom) objAtom).clearEmptyImage();
                    }
                } else {
                    ((PictureAtom) objAtom).clearEmptyImage();
                }
            } else if (objAtom.isKindOf(Recorder.class)) {
                // A non-null result is assumed to be a byte array; null clears the recorder's
                // bytes.
                if (objBlob != null) {
                    byte[] imageBytes = (byte[]) objBlob;
                    ((Recorder) objAtom).setByteValue(imageBytes);
                } else {
                    ((Recorder) objAtom).setByteValue(null);
                }
            } else if (objAtom.isKindOf(SmartAttach.class)) {
                // Attachments follow the same rule: bytes when present, null otherwise.
                if (objBlob != null) {
                    byte[] imageBytes = (byte[]) objBlob;
                    ((SmartAttach) objAtom).setByteValue(imageBytes);
                } else {
                    ((SmartAttach) objAtom).setByteValue(null);
                }
            } else {
                // For other atom types a text result sets the value; no text (null, or a
                // thumbnail's bytes) clears the value only on Input atoms.
                if (objBlob instanceof String) {
                    objAtom.setValue((String) objBlob);
                } else {
                    if (objAtom instanceof Input)
                        objAtom.setValue("");
                }
            }
        }

        // The load branch reaches true whenever the query itself succeeded, including when a
        // picture download returned no stream.
        return true;
    }

    /**
     * DB로 부터 이미지 데이터를 읽어오거나 저장한다.
     *
     * @param objAtom  이미지 Atom.
     * @param bSave 데이터 저장 여부.
     * @param nRow Scroll row index.
     * @return TRUE이면 성공.
     */
    protected boolean loadSaveEndingImage(final Atom objAtom, boolean bSave, final int nRow) {
        // Same precondition as the non-row overload: the attribute must be an InputScndAttrib, and
        // a missing DBMaster returns false.
        InputScndAttrib objAttrib = (InputScndAttrib) objAtom.getAttrib();
        if (objAtom.getDBMaster() == null || objAttrib == null)
            return false;

        int nIndex = objAttrib.getDBIndex();
        if (nIndex < 0) {
            nIndex = 0;
        }

        String strTableName = objAtom.getDBInfo(1, false);
        // This overload always uses the atom's own field and has no thumbnail override for
        // multimedia atoms.
        String strFieldName = objAtom.getDBInfo(22, false);

        // Inside a scroll the FROM target becomes the scroll's table statement. That statement is
        // converted for the connection, adapted to the DBMS, and has its variable names replaced,
        // so it may be a derived query rather than a table name.
        if(objAtom.getScrollAtom() != null) {
            DBMaster dbMaster = objAtom.getDBMaster();
            String strRawQuery = dbMaster.getScrollTableStatement(objAtom);
            strRawQuery = m_objSQLModel.convertQuery(strRawQuery, nIndex);
            strRawQuery = SqlQueryLib.getDBMSQuery(strRawQuery, m_objSQLModel, nIndex);
            strRawQuery = SqlQueryLib.replaceAtomVarName(strRawQuery, m_objDoc, false);
            strTableName = strRawQuery;
        }

        // With no table or field, the scroll's image data list is padded with one entry per
        // missing row, each mapping this variable to null. For example, list size 2 and row count
        // 5 adds 3 entries. This path needs a scroll atom.
        if (StringLib.isEmpty(strTableName) || StringLib.isEmpty(strFieldName)) {
            // 스크롤 데이터 행 수만큼 빈 이미지 데이터 항목을 채운다.
            ArrayList<HashMap<String, Object>> alImageDatas = (ArrayList) ((ExtensionScrollofAtom) objAtom.getScrollAtom().getControl()).getAlImageDatas();
            for (int i = alImageDatas.size(); i < objAtom.getScrollAtom().getDataRowCount(); i++) {
                HashMap<String, Object> hmImageDatas = new HashMap<String, Object>();
                hmImageDatas.put(objAtom.getVarName(), null);
                alImageDatas.add(hmImageDatas);
            }
            return true;
        }

        // The WHERE clause comes from the scroll's key values at this row, not from document-level
        // filters.
        String cWhere = getExternalWhere(objAtom, nRow);

        boolean bLocalDB = m_objSQLModel.isLocalDB(nIndex);
        String strOwnerName = m_objSQLModel.getStateManager(nIndex).getOwnerWithDBName(nIndex);


        String strFullTableName = strTableName;
        if (!bLocalDB && !StringLib.isEmpty(strOwnerName)) {
            // The owner prefix is skipped when the table text already starts with it, so a
            // statement like APP.IMG is not prefixed twice.
            if (!strTableName.startsWith(strOwnerName))
                strFullTableName = strOwnerName + "." + strTableName;
        }

        String strQuery = "SELECT " + strFieldName + " FROM " + strFullTableName;
        // Without a WHERE clause the method returns false, so a row-level call never reads or
        // overwrites a whole table.
        if (StringLib.isEmpty(cWhere))
            return false;

        // The converted clause feeds both the SELECT built here and the UPDATE or blob write on
        // save.
        cWhere = SqlQueryLib.replaceAtomVarName(m_objSQLModel.convertQuery(cWhere, objAtom.getDBIndex()), m_objDoc, false);
        strQuery += " WHERE " + cWhere;

        String strModuleName = m_objSQLModel.getModuleKey(nIndex);

        if (bSave) {
            byte[] objImageData = null;

            // Scans supply the bytes of this row; recorders and attachments supply their single
            // value. Any other kind leaves objImageData null, which leads to the NULL update
            // below.
            if (objAtom.isKindOf(Scan.class)) {
                objImageData = ((Scan) objAtom).getImageValue(nRow);
            } else if (objAtom.isKindOf(Recorder.class)) {
                objImageData = ((Recorder) objAtom).getByteValue();
            } else if (objAtom.isKindOf(SmartAttach.class)) {
                objImageData = ((SmartAttach) objAtom).getByteValue();
            }
            try {
                if (objImageData != null) {
                    DataService.executeBlob(objImageData, strFieldName, strFullTableName, cWhere, "23", nIndex, strModuleName, bLocalDB);
                } else {
                    strQuery = "UPDATE " + strFullTableName + " SET " + strFieldName + " = NULL WHERE " + cWhere;

                    DataService.executeSQL(strQuery, "23", nIndex, strModuleName, bLocalDB);
                }
                // Either statement succeeding returns true at once; the load branch below is not
                // reached on save.
                return true;
            } catch (PQDataServiceException e) {
                return false;
            } catch (PQRemoteException e) {
                return false;
            } catch (PQLocalDBException e) {
                return false;
            } catch (PQSessionTimeOutException e) {
                return false;
            }
        } else {
            Object objBlob = null;

            try {
                // This overload always reads a blob; the result may still be a byte array or a
                // string.
                objBlob = DataService.executeOpenBlob(strQuery, "22", nIndex, strModuleName, bLocalDB);
            } catch (PQDataServiceException e) {
                return false;
            } catch (PQRemoteException e) {
                return false;
            } catch (PQLocalDBException e) {
                // A local DB failure is also shown to the user with its reason, message and query
                // before the method returns false.
                DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
                return false;
            } catch (PQSessionTimeOutException e) {
                return false;
            }

            // Scan bytes go into an ExtensionScrollAtom's image table keyed by row and variable
            // name. Any other scroll stores them on the Scan itself, together with the row and the
            // query.
            if (objAtom.isKindOf(Scan.class)) {
                if (objBlob instanceof byte[]) {
                    byte[] imageBytes = (byte[]) objBlob;
                    Scrollable scroll = objAtom.getScrollAtom();
                    if(scroll != null && scroll instanceof ExtensionScrollAtom) {
                        ((ExtensionScrollofAtom) scroll.getAtomView()).setImageTable(imageBytes, nRow, objAtom.getVarName());
                    } else
                        ((Scan) objAtom).setValue(imageBytes, nRow, strQuery);
                } else if (objBlob instanceof String) {
                    // A string result is treated as a URI and decoded into bytes sized to the
                    // atom's rectangle.
                    String strUri = (String) objBlob;

                    int nResizeWidth = objAtom.getRect().getWidth();
                    int nResizeHeight = objAtom.getRect().getHeight();

                    Uri uri = null;

                    try {
                        uri = Uri.parse(strUri);
                        // get() waits for Glide to finish decoding. Any exception other than
                        // ExecutionException or InterruptedException falls through to the
                        // asynchronous load below.
                        byte[] bmp = Glide.with(m_objContext).load(uri).asBitmap().toBytes().into(nResizeWidth, nResizeHeight).get();
                        if(bmp != null) {
                            // Bytes loaded from a URI go only to an ExtensionScrollAtom's image
                            // table. In any other scroll the loaded image is dropped.
                            Scrollable scroll = objAtom.getScrollAtom();
                            if(scroll instanceof ExtensionScrollAtom)
                                ((ExtensionScrollofAtom)scroll.getAtomView()).setImageTable(bmp, nRow, objAtom.getVarName());
                        }
                    } catch (ExecutionException execExcept) {
                        // Execution and interrupt failures are only printed. The image is left
                        // unchanged and the method still returns true.
                        execExcept.printStackTrace();
                    } catch (InterruptedException intrpExcept) {
                        intrpExcept.printStackTrace();
                    } catch (Exception e) {
                        // The fallback load finishes after this method has returned. Its callback
                        // encodes the bitmap as JPEG at quality 100 and stores it in an
                        // ExtensionScrollAtom's image table. objAtom and nRow are final so the
                        // callback can read them.
                        if (uri != null) {
                            Glide.with(m_objContext).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    byte[] bmp = stream.toByteArray();
                                    Scrollable scroll = objAtom.getScrollAtom();
                                    if(scroll instanceof ExtensionScrollAtom)
                                        ((ExtensionScrollofAtom)scroll.getAtomView()).setImageTable(bmp, nRow, objAtom.getVarName());
                                }
                            });
                        }
                    }
                } else {
                    ((Scan) objAtom).clearEmptyImage();
                }
            } else if (objAtom.isKindOf(Recorder.class)) {
                // Recorder and attachment results are handled as in the single-value overload.
                if (objBlob != null) {
                    byte[] imageBytes = (byte[]) objBlob;
                    ((Recorder) objAtom).setByteValue(imageBytes);
                } else {
                    ((Recorder) objAtom).setByteValue(null);
                }
            } else if (objAtom.isKindOf(SmartAttach.class)) {
                if (objBlob != null) {
                    byte[] imageBytes = (byte[]) objBlob;
                    ((SmartAttach) objAtom).setByteValue(imageBytes);
                } else {
                    ((SmartAttach) objAtom).setByteValue(null);
                }
            }
        }

        // Reaching here means the query ran; an asynchronous image store may still be pending.
        return true;
    }


    /**
     * arUpdateRow needs at least two elements. Element 0 is the row index for reading and storing
     * values; element 1 minus one is the row used to build the WHERE clause. For example, {3, 4}
     * builds the key for row 3 and stores values at row 3.
     */
    protected boolean loadSaveExtensionEndingImage(final Atom objAtom, boolean bSave, final Integer[] arUpdateRow) {
        InputScndAttrib objAttrib = (InputScndAttrib) objAtom.getAttrib();
        if (objAtom.getDBMaster() == null || objAttrib == null)
            return false;

        int nIndex = objAttrib.getDBIndex();
        if (nIndex < 0) {
            nIndex = 0;
        }

        String strTableName = objAtom.getDBInfo(1, false);
        String strFieldName = objAtom.getDBInfo(22, false);
        // No table or field is treated as nothing to do and returns true.
        if (StringLib.isEmpty(strTableName) || StringLib.isEmpty(strFieldName))
            return true;

        // The key row is element 1 minus one, so element 1 is expected to be 1-based.
        String cWhere = getExternalWhere(objAtom, arUpdateRow[1]-1);
        boolean bLocalDB = m_objSQLModel.isLocalDB(nIndex);
        String strOwnerName = m_objSQLModel.getStateManager(nIndex).getOwnerWithDBName(nIndex);

        String strFullTableName = strTableName;
        // Unlike the row overload, the owner prefix is added without checking whether the table
        // already carries it.
        if (!bLocalDB && !StringLib.isEmpty(strOwnerName)) {
            strFullTableName = strOwnerName + "." + strTableName;
        }

        String strQuery = "SELECT " + strFieldName + " FROM " + strFullTableName;

        // An empty key clause returns false before any statement runs, so no unconditioned UPDATE
        // is issued.
        if (!StringLib.isEmpty(cWhere)) {
            cWhere = SqlQueryLib.replaceAtomVarName(m_objSQLModel.convertQuery(cWhere, objAtom.getDBIndex()), m_objDoc, false);
            strQuery += " WHERE " + cWhere;
        } else
            return false;

        String strModuleName = m_objSQLModel.getModuleKey(nIndex);

        if (bSave) {
            byte[] objImageData = null;

            // Pictures here supply per-row bytes, which only decide between the upload path and
            // the NULL update.
            if (objAtom.isKindOf(Scan.class)) {
                objImageData = ((Scan) objAtom).getImageValue(arUpdateRow[0]);
            } else if (objAtom.isKindOf(PictureAtom.class)) {
                objImageData = ((PictureAtom) objAtom).getImageValue(arUpdateRow[0]);
            } else if (objAtom.isKindOf(Recorder.class)) {
                objImageData = ((Recorder) objAtom).getByteValue();
            } else if (objAtom.isKindOf(SmartAttach.class)) {
                objImageData = ((SmartAttach) objAtom).getByteValue();
            }
            try {
                if (objImageData != null) {
                    if (objAtom.isKindOf(PictureAtom.class)) {
                        // The picture's scroll must be an ExtensionScrollAtom, or this cast
                        // throws.
                        ExtensionScrollAtom scroll = (ExtensionScrollAtom) objAtom.getScrollAtom();
                        /**
                         * 이미지파일 다중 업로드를 위한 업로드 파일명
                         * Key : 날짜(년월일시분초밀리세컨) + 확장자
                         * 정보 : 날짜(년월일시분초밀리세컨)$원본파일명$파일사이즈
                         */
                        String directoryPath = "" + ((PictureAttrib) objAtom.getAttrib()).getPicturePath();
                        // The upload source is the origin path of the view at this row, not of the
                        // atom's own view.
                        String sourceFilePath = ((PictureofAtom) scroll.getAtomView(objAtom, arUpdateRow[0])).getOriginPath();
                        String orgnlFileName = sourceFilePath.substring(sourceFilePath.lastIndexOf("/") + 1);
                        String ext = sourceFilePath.substring(sourceFilePath.lastIndexOf("."));
                        // Same name scheme as the non-row save: timestamp plus the source
                        // extension.
                        String saveFileName = new SimpleDateFormat("yyyyMMddhhmmssSSSS").format(new Date()) + ext;

                        File file = new File(sourceFilePath);

                        // Same reference format as the non-row save:
                        // directory/saveName$originalName$byteSize.
                        String insrtData = directoryPath + "/" + saveFileName + "$" + orgnlFileName + "$" + file.length();
                        // receiverServer : Uploader HTTP Address
                        String receiverServer = m_objDoc.getEnvironmentInfo().getServerAddress() + "/ups/UploadSimple.do?";
                        if(!directoryPath.equals(""))
                            receiverServer = receiverServer + "Directory="+directoryPath+"&";
                        receiverServer = receiverServer + "fileName="+saveFileName+"&";

                        String kind = "Kind=1";
                        receiverServer = receiverServer+kind;

                        // A failed upload returns false and leaves the column untouched.
                        boolean bResult = ((PictureAtom) objAtom).getControl().executeHttpFileAction(receiverServer, saveFileName, file);
                        if(!bResult) {
                            return false;
                        }
                        // File Upload되면 임시파일 삭제
                        file.delete();

                        // The quote-doubled reference replaces the column value for the keyed row
                        // only.
                        strQuery = "UPDATE " + strFullTableName + " SET " + strFieldName + " = '" + insrtData.replace("'", "''") + "' WHERE " + cWhere;

                        DataService.executeSQL(strQuery, "23", nIndex, strModuleName, bLocalDB);
                        return true;
                    } else {
                        // Non-picture bytes are written as a blob.
                        DataService.executeBlob(objImageData, strFieldName, strFullTableName, cWhere, "23", nIndex, strModuleName, bLocalDB);
                        return true;
                    }
                } else {
                    // No bytes for the row clears its column to NULL.
                    strQuery = "UPDATE " + strFullTableName + " SET " + strFieldName + " = NULL WHERE " + cWhere;

                    DataService.executeSQL(strQuery, "23", nIndex, strModuleName, bLocalDB);
                    return true;
                }
            } catch (PQDataServiceException e) {
            }  catch (PQRemoteException e) {
                return false;
            } catch (PQLocalDBException e) {
                return false;
            } catch (PQSessionTimeOutException e) {
                return false;
            }


            // Reached only when a PQDataServiceException was caught; every successful path returns
            // earlier, so any failure yields false.
            return false;
        } else {
            Object objBlob = null;

            try {
                // Char fields read a scalar, which for pictures is the reference string. This
                // choice depends only on the field type, not on the atom kind.
                if(objAtom.getAttrib().getFieldTypeString().equals("char")) {
                    objBlob = DataService.executeOpenScalarX(strQuery, "22", nIndex, strModuleName, bLocalDB);
                }  else {
                    objBlob = DataService.executeOpenBlob(strQuery, "22", nIndex, strModuleName, bLocalDB);
                }
            } catch (PQDataServiceException e) {
                return false;
            } catch (PQRemoteException e) {
                return false;
            } catch (PQLocalDBException e) {
                return false;
            } catch (PQSessionTimeOutException e) {
                return false;
            }

            // Scan results are routed as in the row overload, but use element 0 as the row.
            if (objAtom.isKindOf(Scan.class)) {
                if (objBlob instanceof byte[]) {
                    byte[] imageBytes = (byte[]) objBlob;
                    Scrollable scroll = objAtom.getScrollAtom();
                    if(scroll != null && scroll instanceof ExtensionScrollAtom) {
                        ((ExtensionScrollofAtom) scroll.getAtomView()).setImageTable(imageBytes, arUpdateRow[0], objAtom.getVarName());
                    } else
                        ((Scan) objAtom).setValue(imageBytes, arUpdateRow[0], strQuery);

                } else if (objBlob instanceof String) {
                    String strUri = (String) objBlob;

                    int nResizeWidth = objAtom.getRect().getWidth();
                    int nResizeHeight = objAtom.getRect().getHeight();

                    Uri uri = null;

                    try {
                        uri = Uri.parse(strUri);
                        byte[] bmp = Glide.with(m_objContext).load(uri).asBitmap().toBytes().into(nResizeWidth, nResizeHeight).get();
                        if(bmp != null) {
                            // This scroll must be an ExtensionScrollAtom; a null scroll skips the
                            // store.
                            ExtensionScrollAtom scroll = (ExtensionScrollAtom) objAtom.getScrollAtom();
                            if(scroll != null)
                                ((ExtensionScrollofAtom)scroll.getAtomView()).setImageTable(bmp, arUpdateRow[0], objAtom.getVarName());
                        }
                    } catch (ExecutionException execExcept) {
                        execExcept.printStackTrace();
                    } catch (InterruptedException intrpExcept) {
                        intrpExcept.printStackTrace();
                    } catch (Exception e) {
                        if (uri != null) {
                            Glide.with(m_objContext).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    byte[] bmp = stream.toByteArray();
                                    // The asynchronous callback repeats the same cast and null
                                    // check when the bitmap arrives.
                                    ExtensionScrollAtom scroll = (ExtensionScrollAtom) objAtom.getScrollAtom();
                                    if(scroll != null)
                                        ((ExtensionScrollofAtom)scroll.getAtomView()).setImageTable(bmp, arUpdateRow[0], objAtom.getVarName());
                                }
                            });
                        }
                    }
                } else {
                    ((Scan) objAtom).clearEmptyImage();
                    // After clearing, an ExtensionScrollAtom with an empty image list gets one
                    // empty entry per cell, allRow times entireColumn. For example, 5 rows and 2
                    // columns add 10 entries. A non-empty list is left as is.
                    Scrollable scroll = objAtom.getScrollAtom();
                    if(scroll != null && scroll instanceof ExtensionScrollAtom) {
                        ExtensionScrollAttrib scrollAtrb = (ExtensionScrollAttrib) scroll.getAttrib();
                        ArrayList<HashMap<String, Object>> alImageDatas = (ArrayList) ((ExtensionScrollofAtom)scroll.getControl()).getAlImageDatas();
                        if(alImageDatas.size() == 0) {
                            for(int i=0; i<scrollAtrb.getAllRow()*scrollAtrb.getEntireColumn(); i++) {
                                HashMap<String, Object> hmImageDatas = new HashMap<String,Object>();
                                alImageDatas.add(hmImageDatas);
                            }
                        }
                    }
                }
            } else if (objAtom.isKindOf(PictureAtom.class)) {
                if (objBlob != null) {
                    // Downloaded picture bytes are stored in the ExtensionScrollAtom's row values,
                    // so the scroll must be of that type.
                    ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();
                    String orgnPath = TypeX.toString(objBlob);
                    // 이미지 파일 다운로드 시작
                    if (!StringLib.isEmpty(orgnPath)) {
                        // The download key is the reference text before the first $, as in the
                        // single-value load.
                        String downfileName = orgnPath.substring(0, orgnPath.indexOf("$"));

                        // receiverServer : Uploader HTTP Address
                        String receiverServer = m_objDoc.getEnvironmentInfo().getServerAddress() + "/ups/Download.do?";
                        String serviceName = "ServiceName=WebPictureAtom";
                        String fileName = "FileName=" + downfileName;

                        receiverServer = receiverServer + serviceName + "&" + fileName;

                        InputStream streamFile = ((PictureAtom) objAtom).getControl().executeHttpFileGetAction(receiverServer);
                        if (streamFile != null) {
                            // The row index is part of the temp file name, for example var_3.jpg,
                            // so downloads for different rows do not overwrite each other.
                            String path = FileLib.getTempPath() + "/" + objAtom.getVarName() + "_" + arUpdateRow[0] + ".jpg";

                            try {
                                FileLib.deleteFile(new File(path));
                                FileLib.writeFile(new File(path), streamFile);
                                File file = new File(path);
                                if (file.length() == 0) {
                                    FileLib.deleteFile(new File(path));
                                }

                                byte[] imageByte = FileLib.getByteArray(file);
                                // Only non-empty bytes are stored for the row. The atom's own view
                                // gets the temp path as its origin path.
                                if(imageByte.length != 0) {
                                    // 파일 다운로드 끝
                                    ((PictureofAtom) objAtom.getAtomView()).setOriginPath(path);
                                    scrollAtom.setValue(arUpdateRow[0], objAtom.getVarName(), imageByte);
                                }

                            } catch (IOException e) {
                                // A file error clears this row's picture and returns false.
                                scrollAtom.setValue(arUpdateRow[0], objAtom.getVarName(), (byte[])null);
                                return false;
                            }
                        }
                    } else {
                        // An empty reference clears the row's picture with null bytes.
                        scrollAtom.setValue(arUpdateRow[0], objAtom.getVarName(), (byte[])null);
                    }
                } else {
                    ((PictureAtom) objAtom).clearEmptyImage();
                }
            } else if (objAtom.isKindOf(Recorder.class)) {
                if (objBlob != null) {
                    byte[] imageBytes = (byte[]) objBlob;
                    ((Recorder) objAtom).setByteValue(imageBytes);
                } else {
                    ((Recorder) objAtom).setByteValue(null);
                }
            } else if (objAtom.isKindOf(SmartAttach.class)) {
                if (objBlob != null) {
                    byte[] imageBytes = (byte[]) objBlob;
                    ((SmartAttach) objAtom).setByteValue(imageBytes);
                } else {
                    ((SmartAttach) objAtom).setByteValue(null);
                }
            }
        }

        // True means the read succeeded; a missing download stream or a pending asynchronous image
        // still returns true.
        return true;
    }

    /**
     * Relation쿼리를 추가한다.
     *
     * @param strTable 테이블명.
     * @param strWhere  Where절.
     * @return 새로운 쿼리 문자열.
     */
    private String convertScrollRealationQueryString(String strTable, String strWhere, Scrollable objScroll) {
        // Builds AND terms from the scroll's relation field atoms. For example, where A=1 and a
        // relation atom on CODE with value x give A=1 AND T.CODE = 'x'.
        CObArray listFieldAtom = objScroll.getRelationFieldAtomList();

        for (int i = 0; i < listFieldAtom.getCount(); i++) {
            Atom objAtom = (Atom) listFieldAtom.get(i);

            String strVar = objAtom.getVarName();

            // The resource string is removed from the variable name before the lookup, so prefixed
            // names resolve to the underlying document atom.
            String strShortKey = m_objContext.getString(R.string.msg_defaultaction_1);
            if (strVar.contains(strShortKey)) {
                strVar = strVar.replace(strShortKey, "");
            }

            // The lookup must find an atom; its field name and value are dereferenced next.
            objAtom = m_objDoc.getAtomByVarName(strVar);

            // Values are always quoted with embedded quotes doubled, whatever the field type.
            strWhere += " AND " + strTable + "." + objAtom.getFieldName() + " = '" + String.valueOf(objAtom.getValue()).replace("'", "''") + "'";
        }

        return strWhere;
    }

    /**
     * 숫자 필드 값을 SQL 리터럴로 변환한다.
     *
     * @param strValue 필드 값.
     * @return 숫자이면 그대로, 아니면 따옴표로 감싼 문자열 리터럴.
     */
    private static String toNumericLiteral(String strValue) {
        // BigDecimal parsing serves only as a test; the untrimmed original is returned. For
        // example, " 12" stays " 12", 1e3 stays 1e3, and 12a becomes '12a'. A null value throws.
        try {
            new BigDecimal(strValue.trim());
            return strValue;
        } catch (NumberFormatException e) {
            return "'" + strValue.replace("'", "''") + "'";
        }
    }

    /**
     * Scroll Key 정보를 추출 한다.
     *
     * @param objAtom    Input HasScroll 객체.
     * @param nRow       Row Index.
     * @return 새로운 쿼리 문자열.
     */
    public String getExternalWhere(Atom objAtom, int nRow) {
        DBMaster dbMaster = objAtom.getDBMaster();
        // The scroll's own WHERE statement from the atom's DBMaster is the base, and each row key
        // term is ANDed onto it.
        String strReturn = dbMaster.getScrollWhereStatement(objAtom);
        Scrollable objScroll = objAtom.getScrollAtom();

        if (objScroll != null) {
            DBMaster scrollDBMaster = objScroll.getDBMaster();
            // The query manager for the scroll's SQL index provides the alias map. A missing
            // manager leaves the map null, and raw table names are used.
            DocQueryMgr objQeuryMgrForRelationFieldInfo = scrollDBMaster.getAtSQLManager(3, objScroll.getSQLIndex());

            CMapStringToString strMapAliasName = null;
            if (objQeuryMgrForRelationFieldInfo != null)
                strMapAliasName = objQeuryMgrForRelationFieldInfo.getTableAliasMap();

            String strReturnScroll = "";

            ArrayList<Atom> alRelatedAtoms = objScroll.getBindedAtoms();

            if (alRelatedAtoms != null) {
                for (Atom objRelatedAtom : alRelatedAtoms) {
                    // Only load fields can identify the row; other bound atoms add no terms.
                    if (!objRelatedAtom.isLoadField())
                        continue;

                    // For a non-extension scroll a missing row is created in the view before its
                    // value is read, so this call can add an item to the scroll.
                    if (!objScroll.getControl().isRowExist(nRow)) {
                        if (!(objScroll instanceof ExtensionScrollAtom))
                            objScroll.getControl().addScrollViewItem(objScroll.getBindedAtoms(), nRow);
                    }


                    String strTempValue = objScroll.getValue(nRow, objRelatedAtom.getVarName());
                    // An empty row value gives no term, so blank keys do not narrow the clause.
                    if (StringLib.isEmpty(strTempValue))
                        continue;

                    String tableName = objRelatedAtom.getDBInfo(1, false);
                    String fieldName = objRelatedAtom.getDBInfo(22, false);

                    if (StringLib.isEmpty(tableName) || StringLib.isEmpty(fieldName))
                        continue;

                    // Table names are replaced by their alias only when the query manager's alias
                    // map has at least two entries and contains this table name. With a
                    // single-table map, or no query and so no map, the raw name is kept.
                    if (strMapAliasName != null && 2 <= strMapAliasName.size() && true == strMapAliasName.containsKey(tableName)) {
                        tableName = strMapAliasName.get(tableName).toString();
                    }

                    // Char fields are quoted with embedded quotes doubled. Other types pass
                    // through toNumericLiteral, which quotes them only when they are not numeric.
                    if (objRelatedAtom.getAttrib().getFieldTypeString().equals("char")) {
                        strReturnScroll = String.format("%s.%s = '%s'", tableName, fieldName, strTempValue.replace("'", "''"));
                    } else {
                        strReturnScroll = String.format("%s.%s = %s", tableName, fieldName, toNumericLiteral(strTempValue));
                    }

                    // Terms are joined with AND; the first one is appended without a connector.
                    if (StringLib.isEmpty(strReturn))
                        strReturn += strReturnScroll;
                    else
                        strReturn += " AND " + strReturnScroll;

                }
            }

            // strReturnScroll holds only the last term built, so it is empty only when no bound
            // atom added one. In that case the scroll's own field is matched to the 1-based row,
            // for example row 0 gives T.F = 1, or T.F = '1' for char fields.
            if(strReturnScroll.isEmpty()) {
                String tableName = objScroll.getDBInfo(1, false);
                String fieldName = objScroll.getDBInfo(22, false);

                if (!StringLib.isEmpty(tableName) && !StringLib.isEmpty(fieldName)) {
                    if (objScroll.getAttrib().getFieldTypeString().equals("char")) {
                        strReturnScroll = String.format("%s.%s = '%s'", tableName, fieldName, nRow + 1);
                    } else {
                        strReturnScroll = String.format("%s.%s = %s", tableName, fieldName, nRow + 1);

                    }

                    if (StringLib.isEmpty(strReturn))
                        strReturn += strReturnScroll;
                    else
                        strReturn += " AND " + strReturnScroll;
                }
            }
        }

        // The result may be empty, and both row loaders then return false.
        return strReturn;
    }

    /**
     * Select Query Where절을 얻어온다.
     *
     * @param strTable 테이블명.
     * @return Where절.
     */
    protected String getExternalWhere(String strTable) {
        // Trailing spaces are dropped and any owner prefix is cut. For example, APP.IMG becomes
        // IMG and IMG stays IMG.
        String strTemp = StringLib.trimEnd(strTable);
        if (StringLib.isEmpty(strTemp))
            return "";

        int nItem = strTemp.lastIndexOf('.');
        if (-1 < nItem)
            strTable = strTemp.substring(nItem + 1);
        else
            strTable = strTemp;

        String returnString = "";

        // The list must be assigned, since the constructor leaves it null.
        Iterator<DefaultKeyGroup> defaultKeyGroupIterator = m_alDefaultKeyGroup.iterator();
        while (defaultKeyGroupIterator.hasNext()) {
            DefaultKeyGroup objDefaultKeyGroup = defaultKeyGroupIterator.next();
            // The table name must match exactly and case-sensitively, unlike the equalsIgnoreCase
            // check in the two-argument overload.
            String strTableName = objDefaultKeyGroup.getTableName();
            if (!strTableName.equals(strTable))
                continue;

            //Declare Group입력시 Group에 첫번째 속성 필드에서 DBMaster를 뽑아서 처리함
            Atom objAtom = (Atom) objDefaultKeyGroup.getDefaultKeyAtom().get(0);

            // A negative SQL index falls back to the atom's raw index.
            int nIndex = objAtom.getSQLIndex();
            if (nIndex < 0)
                nIndex = objAtom.getSQLIndexRaw();

            DocQueryMgr objQueryMgr = objAtom.getDBMaster().getAtSQLManager(3, nIndex);

            if (objQueryMgr != null) {
                returnString = objQueryMgr.getWhereForSelect();
            }
            // Only the first group with this table is used. If its query manager is missing, the
            // result stays empty and later groups are not tried.
            break;
        }

        return returnString;
    }

    /**
     * Select Query Where절을 얻어온다.
     *
     * @param strTable     테이블명.
     * @param objSaveAtom 테이블값을 통해 찾아낼 속성 오브젝트
     * @return Where절.
     */
    public String getExternalWhere(String strTable, Atom objSaveAtom) {
        String strTemp = StringLib.trimEnd(strTable);
        if (StringLib.isEmpty(strTemp))
            return "";

        int nItem = strTemp.lastIndexOf('.');
        if (-1 < nItem)
            strTable = strTemp.substring(nItem + 1);
        else
            strTable = strTemp;

        String returnString = "";

        // All DB-bound atoms of the document are scanned in their ordered sequence; atoms without
        // DB IO add nothing.
        for (Atom objAtom : m_objDoc.getOrderAtom()) {
            if (!objAtom.isDBIO())
                continue;

            int nField = objAtom.getFieldIndex();

            // Each atom's field index is looked up in the saving atom's DBMaster, not in the
            // atom's own.
            DBMaster objDBMaster = objSaveAtom.getDBMaster();

            // A load field on the same table, compared without case, adds its == filter. A filter
            // already contained in the result is skipped, so repeated filters appear once. The
            // continue keeps such fields out of the sub-table logic.
            if (objAtom.isLoadField()) {
                String strTableName = objDBMaster.getDBInfo(1, nField, false).trim();

                if (strTableName.length() > 0 && strTableName.equalsIgnoreCase(strTable)) {
                    // Scroll설정 외에도 Filter조건 가져와야함
                    String strFieldFilter = objDBMaster.getFilter(nField, "==");
                    if (strFieldFilter.length() > 0 && returnString.indexOf(strFieldFilter) < 0) {
                        if (returnString.length() > 0)
                            returnString += " AND ";

                        returnString += strFieldFilter;
                    }
                    continue;
                }
            }

            InputScndAttrib objAttrib = (InputScndAttrib) objAtom.getAttrib(false);
            if (objAttrib == null)
                continue;

            Class objClass = objAttrib.getClass();

            // Only attributes of exactly InputScndAttrib pass; subclasses are excluded.
            if (InputScndAttrib.class != objClass)
                continue;

            // Only sub-tables that are set and differ from the target table contribute a join
            // condition.
            String strTableName = objAttrib.getSubTableName(0).trim();
            if (strTableName.length() == 0 || strTableName.equalsIgnoreCase(strTable))
                continue;

            String strFieldName = objDBMaster.getDBInfo(25, nField, false).trim();
            if (strFieldName.length() == 0)
                continue;

            // The sub field is equated with the atom's field from the saving atom's DB info, for
            // example SUBCODE=CODE.
            String strWhere = objAttrib.getSubFieldName(0) + "=" + strFieldName;
            if (strWhere.length() <= 0)
                continue;

            if (returnString.length() > 0)
                returnString += " AND ";

            returnString += strWhere;
        }

        return returnString;
    }

    /**
     * 디비에서 값을 추출해 오지 않고 스크롤에서 조건값을 추출 한다.
     *
     * @param strTable    테이블명.
     * @param objSaveAtom 스크롤 속성이 있는 속성 오브젝트
     * @param nRow        스크롤의 로우값
     * @return Where절.
     */
    public String getExternalWhere(String strTable, Atom objSaveAtom, int nRow) {
        // Strips trailing spaces and any owner prefix the same way as the other overloads.
        String strTemp = StringLib.trimEnd(strTable);
        if (StringLib.isEmpty(strTemp))
            return "";


        int nItem = strTemp.lastIndexOf('.');
        if (-1 < nItem)
            strTable = strTemp.substring(nItem + 1);
        else
            strTable = strTemp;

        String returnString = "";

        // Without a scroll the result is an empty clause.
        Scrollable objScroll = objSaveAtom.getScrollAtom();

        if (objScroll != null) {
            ArrayList<Atom> alRelatedAtoms = objScroll.getBindedAtoms();
            for (Atom objAtom : alRelatedAtoms) {
                if (!objAtom.isDBIO())
                    continue;

                if (objAtom.isLoadField()) {
                    // Row values are read by the attribute's proper variable, not by the atom's
                    // variable name.
                    String strTempValue = objScroll.getValue(nRow, objAtom.getAttrib().getProperVar());
                    if (StringLib.isEmpty(strTempValue))
                        continue;

                    String strFieldName = objAtom.getDBInfo(22, false);
                    // Every term uses the given table name, not each bound atom's own table.
                    strTable = strTable.trim();
                    if (StringLib.isEmpty(strTable) || StringLib.isEmpty(strFieldName))
                        continue;

                    String strWhere;
                    // Char values are quoted with embedded quotes doubled; others go through
                    // toNumericLiteral.
                    if (objAtom.getAttrib().getFieldTypeString().equals("char")) {
                        strWhere = String.format("%s.%s = '%s'", strTable, strFieldName, strTempValue.replace("'", "''"));
                    } else {
                        strWhere = String.format("%s.%s = %s", strTable, strFieldName, toNumericLiteral(strTempValue));
                    }
                    // Terms are joined with AND, and the first term has no connector.
                    if(strWhere.length() > 0) {
                        if(returnString.length() > 0)
                            returnString += " AND ";
                        returnString += strWhere;
                    }
                }
            }
        }

        return returnString;
    }

    /**
     * DB에서 이미지를 가져오거나 저장해야 하는 속성 리스트를 생성함.
     */
    protected void initEndingAtomList() {
        // Walks every view of the document and collects the atoms whose content is moved by the
        // loadSave methods.
        CObArray listView = m_objDoc.getViewList();

        for (int i = 0; i < listView.size(); i++) {
            LightDMTView objView = (LightDMTView) listView.get(i);

            for (Atom objAtom : objView.getAtomList()) {
                // Checks run in a fixed order and each atom is added once per view. The getAttrib
                // call on the text check needs a non-null attribute for atoms that are not one of
                // the four kinds.
                if (objAtom.isKindOf(Scan.class)) {
                    m_alEndingAtomList.add(objAtom);
                } else if (objAtom.isKindOf(PictureAtom.class)) {
                    m_alEndingAtomList.add(objAtom);
                } else if (objAtom.isKindOf(Recorder.class)) {
                    m_alEndingAtomList.add(objAtom);
                } else if (objAtom.isKindOf(SmartAttach.class)) {
                    m_alEndingAtomList.add(objAtom);
                } else if (objAtom.getAttrib().getFieldTypeString().equals("text")) {
                    m_alEndingAtomList.add(objAtom);
                } else {
                    // Multimedia atoms are collected only when a thumbnail field name is set.
                    if (objAtom instanceof EBookMultiMedia) {
                        if (!((EBookMultiMediaAttrib) objAtom.getAttrib()).getThumbnailDBFieldName().equals(""))
                            m_alEndingAtomList.add(objAtom);
                    }
                }
            }
        }

        // Marks the list as built; the flag is only ever set to true here.
        m_bInitEndingAtom = true;
    }
}
